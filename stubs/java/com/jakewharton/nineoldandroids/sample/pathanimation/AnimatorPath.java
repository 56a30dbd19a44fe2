/*
 * Stand-in for AnimatorPath of the NineOldAndroids sample app (path animation), which is in no library
 * jar: a path of moves, lines and cubic Bezier curves, kept as PathPoints for an ObjectAnimator with
 * PathEvaluator.
 */
package com.jakewharton.nineoldandroids.sample.pathanimation;

import java.util.ArrayList;
import java.util.Collection;

public class AnimatorPath {

	private final ArrayList<PathPoint> mPoints = new ArrayList<PathPoint>();

	public void moveTo(float x, float y) {
		mPoints.add(PathPoint.moveTo(x, y));
	}

	public void lineTo(float x, float y) {
		mPoints.add(PathPoint.lineTo(x, y));
	}

	/** A cubic Bezier from the previous point through the control points (c0, c1) to (x, y). */
	public void curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mPoints.add(PathPoint.curveTo(c0X, c0Y, c1X, c1Y, x, y));
	}

	public Collection<PathPoint> getPoints() {
		return mPoints;
	}
}
