/*
 * Lists the offer kinds and maps each one to the layout resource used to show it in a lookbook.
 * Several kinds share a layout: Contest, Gift, Offer1Code and Offer2Code all give
 * lookbook_contest_layout.
 */
package pl.norroria.hop2shop.api.responseobjects;

import pl.norroria.hop2shop.R;

public class OfferType {
	public enum OfferTypeEnum {
		BonusCard,
		Contest,
		Gift,
		Offer,
		Offer2Code,
		Scanner,
		OfferYouTube,
		Prize,
		SubventionCard,
		LastFakeOffer,
		LastFakeOfferInLastLookbook,
		Offer1Code
	}

	public static int getLayoutForOffer(OfferTypeEnum offerType){
		// Every constant has a case, so 0 comes back only for a constant that lacks one; a null
		// offerType throws NullPointerException at the switch.
		int layout = 0;

		switch(offerType){
			case Contest:
			case Gift:
			case Offer1Code:
			case Offer2Code:
				layout = R.layout.lookbook_contest_layout;
				break;
			case BonusCard:
				layout = R.layout.lookbook_bonus_layout;
				break;
			case Offer:
			case Prize:
			case SubventionCard:
				layout = R.layout.lookbook_offer_layout;
				break;
			case Scanner:
			case OfferYouTube:
				layout = R.layout.lookbook_scan_yt_layout;
				break;
			case LastFakeOffer:
				layout = R.layout.lookbook_lastoffer_layout;
				break;
			case LastFakeOfferInLastLookbook:
				layout = R.layout.lookbook_lastoffer_in_last_lookbook_layout;
				break;
		}
		return layout;
	}
}
