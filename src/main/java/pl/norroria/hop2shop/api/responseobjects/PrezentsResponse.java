/*
 * Response holding a list of Gift records. Each Gift links two Player objects from
 * FriendsResponse, a Direction, a realized flag, a creation time as a long, and the offer it
 * concerns. That offer is typed as the Offer nested in LookbooksResponse, so the same offer fields
 * apply.
 */
package pl.norroria.hop2shop.api.responseobjects;

import java.util.ArrayList;

import pl.norroria.hop2shop.api.GenericResponse;

public class PrezentsResponse extends GenericResponse{
	
	private ArrayList<Gift> gifts;

	public ArrayList<Gift> getGifts() {
		return gifts;
	}

	public void setGifts(ArrayList<Gift> gifts) {
		this.gifts = gifts;
	}	
	
	public static class Gift{

		
		private boolean realized;
		/**
		 * receiver and player are separate fields of the same type and may hold different players;
		 * direction is stored beside them.
		 */
		private FriendsResponse.Friend.Player receiver;
		private Direction direction;
		private LookbooksResponse.Lookbook.Offers.Offer marketing;
		private FriendsResponse.Friend.Player player;
		/**
		 * Raw long value; nothing here converts or interprets its unit.
		 */
		private long createDate;
		
		public boolean isRealized() {
			return realized;
		}
		public void setRealized(boolean realized) {
			this.realized = realized;
		}
		public FriendsResponse.Friend.Player getReceiver() {
			return receiver;
		}
		public void setReceiver(FriendsResponse.Friend.Player receiver) {
			this.receiver = receiver;
		}
		public Direction getDirection() {
			return direction;
		}
		public void setDirection(Direction direction) {
			this.direction = direction;
		}
		public LookbooksResponse.Lookbook.Offers.Offer getMarketing() {
			return marketing;
		}
		public void setMarketing(LookbooksResponse.Lookbook.Offers.Offer marketing) {
			this.marketing = marketing;
		}
		public FriendsResponse.Friend.Player getPlayer() {
			return player;
		}
		public void setPlayer(FriendsResponse.Friend.Player player) {
			this.player = player;
		}
		public long getCreateDate() {
			return createDate;
		}
		public void setCreateDate(long createDate) {
			this.createDate = createDate;
		}

		
	}
}
