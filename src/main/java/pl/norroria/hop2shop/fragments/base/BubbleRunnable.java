/*
 * Defers a points bubble: when run, it asks the fragment to show a bubble for the gained points,
 * with the player's total read from the scan response.
 */
package pl.norroria.hop2shop.fragments.base;

import pl.norroria.hop2shop.api.responseobjects.ScanCodeResponse;

class BubbleRunnable implements Runnable{
	
	final H2SFragment fragment;
	final int points;
	final ScanCodeResponse response;

	BubbleRunnable(H2SFragment fragment, int points, ScanCodeResponse response) {
		this.fragment = fragment;
		this.points = points;
		this.response = response;
	}
	
	@Override
	public void run() {
		fragment.showBubble(points, response.getPlayerPoints());
	}

}
