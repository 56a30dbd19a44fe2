/*
 * Stand-in for PathPoint of the NineOldAndroids sample app (path animation), which is in no library jar:
 * one step of an AnimatorPath. mX, mY is where the step ends; a curve also holds its two control points.
 * There are no subclasses: the animator finds setButtonLoc(PathPoint) by the class of the first value.
 */
package com.jakewharton.nineoldandroids.sample.pathanimation;

public class PathPoint {

	static final int MOVE = 0;
	static final int LINE = 1;
	static final int CURVE = 2;

	public final float mX, mY;
	final float mControl0X, mControl0Y, mControl1X, mControl1Y;
	final int mOperation;

	private PathPoint(int operation, float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		mOperation = operation;
		mControl0X = c0X;
		mControl0Y = c0Y;
		mControl1X = c1X;
		mControl1Y = c1Y;
		mX = x;
		mY = y;
	}

	static PathPoint moveTo(float x, float y) {
		return new PathPoint(MOVE, 0, 0, 0, 0, x, y);
	}

	static PathPoint lineTo(float x, float y) {
		return new PathPoint(LINE, 0, 0, 0, 0, x, y);
	}

	static PathPoint curveTo(float c0X, float c0Y, float c1X, float c1Y, float x, float y) {
		return new PathPoint(CURVE, c0X, c0Y, c1X, c1Y, x, y);
	}
}
