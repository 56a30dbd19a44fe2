/*
 * Feeds a ViewPager with one page per lookbook entry, inflating a layout chosen by the offer's
 * type, caching its child views in a holder, and filling those views from the offer.
 * bindViewHolder must run on a freshly inflated view before setupView, because setupView reads the
 * holder back from the R.id.view_holder_key tag and casts it to the class for that type. Both are
 * public and static, so other screens can reuse them. When filling a page for a real item,
 * setupView also resets and registers PagerItem.BoundsGetter objects on the offer, each built from
 * a view and an ACTION1 or ACTION2 constant. Page selection reaches the OnOfferChangeListener
 * through an internal OnPageChangeListener that the adapter never registers on the pager itself;
 * callers get it from getOnPageChangeListener.
 */
package pl.norroria.hop2shop.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.duplicate.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.Direction;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.hop2shop.views.TagView;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class NewLookbookAdapter extends PagerAdapter {
	/**
	 * Callback for the host screen; onOfferChange receives the offer of the page reported by
	 * onPageSelected.
	 */
	public interface OnOfferChangeListener{
		public void onOfferChange(Offer offer);
		public void onBasketClick(Offer offer);
	}
	private OnOfferChangeListener onOfferChangeListener;
	private Picasso imageLoader;
	private ViewPager viewPager;
	private LayoutInflater inflater;
	private Context context;
	private List<Offers> list;
	/**
	 * Maps a page position to the view that instantiateItem returned for it, while that page
	 * exists; destroyItem removes the entry and findViewFromObject reads it.
	 */
	private HashMap<Integer, Object> mObjs = new LinkedHashMap<Integer, Object>();
	public NewLookbookAdapter(Context context, ViewPager viewPager,
			List<Offers> list, Picasso imageLoader, OnOfferChangeListener onOfferChangeListener) {
		this.context = context;
		this.viewPager = viewPager;
		this.inflater = LayoutInflater.from(context);
		this.list = list;
		this.imageLoader = imageLoader;
		this.onOfferChangeListener = onOfferChangeListener;
		// Reports page 0's offer at once, without waiting for a page change event. This works
		// because field initializers, including onPageChangeListener, run before the constructor
		// body, and list and the listener are assigned just above.
		onPageChangeListener.onPageSelected(0);
	}
	@Override
	public int getCount() {
		return list.size();
	}
	
	@Override
	public int getItemPosition(Object object) {	
		// POSITION_NONE makes the pager treat every page as gone on notifyDataSetChanged, so all
		// pages are destroyed and rebuilt with fresh data.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are identified by their root view itself, since instantiateItem returns the view
		// as the page object.
		return view == object;
	}
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		Offer offer = list.get(position).getOffer();
		View v = getViewForOffer(container, offer);
		// realItem true lets setupView clear and re-register the offer's bounds getters for this
		// new view.
		setupOfferView(v, offer, true);
		container.addView(v);
		// Recorded so findViewFromObject can map a position back to its page view.
		mObjs.put(position, v);
		Debug.debug("xyxy put: "+v);
		return v;
	}
	private void setupOfferView(View v, Offer offer, boolean realItem) {
		setupView(context, imageLoader, onOfferChangeListener, v, offer, realItem);
	}
	private View getViewForOffer(ViewGroup container, Offer offer) {
		Debug.debug("offer type: "+offer.getOfferType());
		// attachToRoot is false because instantiateItem adds the view to the container itself.
		final View v = inflater.inflate(OfferType.getLayoutForOffer(offer.getOfferType()), container, false);
		bindViewHolder(v, offer.getOfferType());
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The entry is dropped before the view is removed, so findViewFromObject stops returning
		// this page.
		Object removed = mObjs.remove(position);
		Debug.debug("xyxy remove: "+removed);
		container.removeView((View) object);
	}

	
	/**
	 * Same as the seven-argument form with categoryScreen false, so YouTube and scanner pages keep
	 * their heart count and like icon.
	 */
	public static View setupView(Context context, Picasso imageLoader,
			OnOfferChangeListener onOfferChangeListener, final View v,
			final Offer offer, boolean realItem) {
		return setupView(context, imageLoader, onOfferChangeListener, v, offer, false, realItem);
	}

	/**
	 * Fills an already bound view according to the offer type and returns that same view. When
	 * realItem is true, it registers one getter per tappable region: the whole view or the action
	 * button with ACTION1 and, for buyable plain offers, also the basket with ACTION2. When false,
	 * the view is only filled and the offer's getters are left untouched.
	 */
	public static View setupView(Context context, Picasso imageLoader,
			OnOfferChangeListener onOfferChangeListener, final View v,
			final Offer offer, boolean categoryScreen, boolean realItem) {
		// Clearing first keeps one set of getters per offer; without it, each rebinding of the
		// same offer would add more.
		if(realItem)
			offer.clearBoundsGetters();
		switch (offer.getOfferType()) {
		case LastFakeOffer:
		case LastFakeOfferInLastLookbook:
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(v, PagerItem.ACTION1));
			break;
		case BonusCard:
			Debug.debug("offer: "+offer.getOfferType().name());
			// Bonus cards read no holder, because bindViewHolder binds none for this type; only
			// the star icon is set.
			final ImageView star = (ImageView) v.findViewById(R.id.star);
			star.setImageResource(R.drawable.star_ico_white3_surprise);
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(v, PagerItem.ACTION1));
			break;
		case Contest:
		case Gift:
		case Offer2Code:
			Debug.debug("offer: "+offer.getShortDescription());
			final ContestViewHolder cvh = (ContestViewHolder) v
					.getTag(R.id.view_holder_key);
			// Without an image, the image view keeps whatever the layout gave it.
			if (offer.getImage() != null){
				Debug.debug("OFFER IMAGE: "+offer.getImage().getPath());
				imageLoader
						.load(offer.getImage().getPath())
						.placeholder(R.drawable.animated_throbber)
						.into(cvh.image);
			}
			cvh.button
					.setText(R.string.contest_more_info);
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(cvh.button, PagerItem.ACTION1));
			// Likes are shown as a plain number string, e.g. 12 becomes "12". The like icon uses
			// heart_ico or heart_ico_s, depending on isiLike.
			cvh.heart.setText(""+offer.getLikes());
			if(offer.isiLike())
				cvh.heartILike.setBackgroundResource(R.drawable.heart_ico);
			else
				cvh.heartILike.setBackgroundResource(R.drawable.heart_ico_s);
			setupTag(context,
					offer, cvh.tag);
			break;
		case Offer1Code:
			Debug.debug("offer: "+offer.getShortDescription());
			final ContestViewHolder cvh2 = (ContestViewHolder) v
					.getTag(R.id.view_holder_key);
			if (offer.getImage() != null){
				Debug.debug("OFFER IMAGE: "+offer.getImage().getPath());
				imageLoader
						.load(offer.getImage().getPath())
						.placeholder(R.drawable.animated_throbber)
						.into(cvh2.image);
			}
			cvh2.button
					.setText(R.string.offer1code_open);
			// Unlike the Contest, Gift and Offer2Code branch, the button text here is bold and 20
			// dip; otherwise both branches fill the same ContestViewHolder fields.
			cvh2.button.setTypeface(null, Typeface.BOLD);
			cvh2.button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(cvh2.button, PagerItem.ACTION1));
			cvh2.heart.setText(""+offer.getLikes());
			if(offer.isiLike())
				cvh2.heartILike.setBackgroundResource(R.drawable.heart_ico);
			else
				cvh2.heartILike.setBackgroundResource(R.drawable.heart_ico_s);
			setupTag(context,
					offer, cvh2.tag);
			break;
		case Offer:
			Debug.debug("offer: "+offer.getShortDescription());
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(v, PagerItem.ACTION1));
			final OfferViewHolder ovh = (OfferViewHolder) v
					.getTag(R.id.view_holder_key);
			if (offer.getImage() != null){
				Debug.debug("OFFER IMAGE: "+offer.getImage().getPath());
				imageLoader
						.load(offer.getImage().getPath())
						.placeholder(R.drawable.animated_throbber)
						.into(ovh.image);
			}
			ovh.text1.setText(offer
					.getShortDescription());
			// With a price of 0, the price line is blanked and text3 is not touched at all. For
			// example, price 0 with last price 50 shows neither price. Otherwise both prices go
			// through R.string.offer_price, and a nonzero last price is shown struck through.
			if (offer.getPrice() == 0)
				ovh.text2.setText("");
			else {
				ovh.text2.setText(context.getString(
						R.string.offer_price, offer.getPrice()));
				if (offer.getLastPrice() == 0)
					ovh.text3.setVisibility(View.GONE);
				else {
					ovh.text3.setVisibility(View.VISIBLE);
					ovh.text3
							.setPaintFlags(ovh.text3.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
					ovh.text3.setText(context.getString(
							R.string.offer_price, offer.getLastPrice()));
				}
			}
			if (offer.isCanBuy()){
				ovh.basket.setVisibility(View.VISIBLE);
				// The basket gets its own bounds getter, with ACTION2 as the second argument, only when
				// the offer can be bought and the basket is visible.
				if(realItem)
					offer.addBoundsGetter(new PagerItem.BoundsGetter(ovh.basket, PagerItem.ACTION2));
			}
			else
				ovh.basket.setVisibility(View.GONE);
			ovh.heart.setText(""+offer.getLikes());
			if(offer.isiLike())
				ovh.heartILike.setBackgroundResource(R.drawable.heart_ico);
			else
				ovh.heartILike.setBackgroundResource(R.drawable.heart_ico_s);
			setupTag(context,
					offer, ovh.tag);
			break;
		case OfferYouTube:
			Debug.debug("offer youtube "+offer.getUrl());
			final ScanYoutubeViewHolder yvh = (ScanYoutubeViewHolder) v.getTag(R.id.view_holder_key);
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(v, PagerItem.ACTION1));
			// YouTube pages hide the text line that scanner pages fill with the description.
			yvh.text.setVisibility(View.GONE);
			Picasso.with(context).load(offer.getImage().getPath()).into(yvh.image);
			yvh.button.setText(R.string.yt_watch);
			if(categoryScreen){
				yvh.heart.setVisibility(View.GONE);
				yvh.heartILike.setVisibility(View.GONE);
			}
			else{
				yvh.heart.setText(""+offer.getLikes());
				if(offer.isiLike())
					yvh.heartILike.setBackgroundResource(R.drawable.heart_ico);
				else
					yvh.heartILike.setBackgroundResource(R.drawable.heart_ico_s);
			}
			setupTag(context,
					offer, yvh.tag);
			break;
		case Scanner:
			final ScanYoutubeViewHolder svh = (ScanYoutubeViewHolder) v.getTag(R.id.view_holder_key);
			svh.text.setVisibility(View.VISIBLE);
			svh.text.setText(offer.getDescription());
			imageLoader.load(offer.getImage().getPath())
			.placeholder(R.drawable.animated_throbber).into(svh.image);
			svh.button.setText(R.string.scan_scan);
			if(realItem)
				offer.addBoundsGetter(new PagerItem.BoundsGetter(svh.button, PagerItem.ACTION1));
			if(categoryScreen){
				svh.heart.setVisibility(View.GONE);
				svh.heartILike.setVisibility(View.GONE);
			}
			else{
				svh.heart.setText(""+offer.getLikes());
				if(offer.isiLike())
					svh.heartILike.setBackgroundResource(R.drawable.heart_ico);
				else
					svh.heartILike.setBackgroundResource(R.drawable.heart_ico_s);
			}
			setupTag(context,
					offer, svh.tag);
			break;
		default:
			break;
		}
		// The offer goes under R.id.offer_key and its id under the plain tag; both are keyed apart
		// from R.id.view_holder_key, so the holder stays readable.
		v.setTag(R.id.offer_key,offer);
		v.setTag(offer.getId());
		return v;
	}

	private static void setupTag(Context context, Offer offer, TagView tagView) {
		setupTag(context, offer, tagView, false);
	}
	/**
	 * Numbers 1 to 10 pick a fixed drawable, and 99 picks tag_left or tag_right by the offer's
	 * direction together with the offer's own tag text. Any other number hides the view. The view
	 * is lifted off the bottom by 90dp, or 1.5 times that with doubleHeight, and anchored to one
	 * side by editing its RelativeLayout rules in place.
	 */
	private static void setupTag(Context context, Offer offer, TagView tagView, boolean doubleHeight) {
		int tag = offer.getTagNumber();
		Drawable drawable = null;
		switch (tag) {
		case 1:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_our_choice);
			break;
		case 2:
			drawable = context.getResources()
					.getDrawable(R.drawable.tag_trend);
			break;
		case 3:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_your_choice);
			break;
		case 4:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_stylist);
			break;
		case 5:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_blogger);
			break;
		case 6:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_we_love_it);
			break;
		case 7:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_like_it);
			break;
		case 8:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_price);
			break;
		case 9:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_new);
			break;
		case 10:
			drawable = context.getResources().getDrawable(
					R.drawable.tag_exclusive);
			break;
		// For a direction other than LEFT or RIGHT, drawable stays null, and neither placement
		// branch below matches tag 99, so the view is hidden.
		case 99:
			if(offer.getDirection() == Direction.LEFT)
				drawable = context.getResources().getDrawable(
						R.drawable.tag_left);
			else if(offer.getDirection() == Direction.RIGHT)
				drawable = context.getResources().getDrawable(
						R.drawable.tag_right);
			break;
		default:
			tagView.setVisibility(View.GONE);
			return;
		}
		int bottom = StaticTools.dpToPx(context.getResources(), 90);
		// If dpToPx returns 180, doubleHeight makes bottom 270; the compound assignment truncates
		// the double product back to int.
		if(doubleHeight)
			bottom *= 1.5;
		// This cast holds only when the TagView's parent is a RelativeLayout.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) tagView
				.getLayoutParams();
		if(tag == 99){
			tagView.setDirection(offer.getDirection());
			// Only custom tags carry text and a direction; numbered tags clear any text left from
			// an earlier offer.
			tagView.setTekst(offer.getTag());
		}else
			tagView.setTekst("");
		// tags 1-5 and left-pointing custom tags are aligned to the right edge, tags 6-10 and right-pointing ones to the left edge
		if (tag <= 5 || (tag == 99 && offer.getDirection() == Direction.LEFT)) {
			tagView.setImageDrawable(drawable);
			int margin = StaticTools.dpToPx(context.getResources(), 10);
			// Tags 1 and 3 sit flush with the right edge; tags 2, 4, 5 and left custom tags are
			// inset by 10dp.
			if(tag == 1 || tag == 3)
				lp.setMargins(0, 0, 0, bottom);
			else
				lp.setMargins(0, 0, margin, bottom);
			// Each branch sets both alignment rules, clearing the opposite one with 0, so a reused
			// view never stays anchored to both edges.
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			tagView.setVisibility(View.VISIBLE);
		} else if (tag <= 10 || (tag == 99 && offer.getDirection() == Direction.RIGHT)) {
			tagView.setImageDrawable(drawable);
			int margin = StaticTools.dpToPx(context.getResources(), 5);
			lp.setMargins(margin, 0, 0, bottom);
			lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
			tagView.setVisibility(View.VISIBLE);
		}else
			tagView.setVisibility(View.GONE);
	}
	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	public static void setBackgroundCompatible(View v, Drawable background){
		// setBackground exists only from Jelly Bean on; older versions fall back to the deprecated
		// setBackgroundDrawable, which the annotations silence.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
			v.setBackgroundDrawable(background);
		else
			v.setBackground(background);
	}
	
	/**
	 * Looks up the child views once per inflated view and stores them under R.id.view_holder_key,
	 * so setupView fills the view without searching again. The holder class chosen here must match
	 * the cast in setupView for the same type. Types with no case here, such as BonusCard and the
	 * LastFake types, get no holder.
	 */
	public static void bindViewHolder(View v, OfferType.OfferTypeEnum offerType) {
		switch (offerType) {
		case Offer:
			OfferViewHolder ovh = new OfferViewHolder();
			ovh.image = (ImageView) v.findViewById(R.id.offer_image);
			ovh.text1 = (TextView) v.findViewById(R.id.offer_text1);
			ovh.text2 = (TextView) v.findViewById(R.id.offer_text2);
			ovh.text3 = (TextView) v.findViewById(R.id.offer_text3);
			ovh.basket = v.findViewById(R.id.offer_basket);
			ovh.heart = (TextView) v.findViewById(R.id.offer_heart);
			// All three holder kinds read the heart, the like icon and the tag from the same ids,
			// so every bound layout must define offer_heart, offer_ilike_heart and tag.
			ovh.heartILike = v.findViewById(R.id.offer_ilike_heart);
			ovh.tag = (TagView) v.findViewById(R.id.tag);
			v.setTag(R.id.view_holder_key, ovh);
			break;
		case Contest:
		case Gift:
		case Offer1Code:
		case Offer2Code:
			ContestViewHolder cvh = new ContestViewHolder();
			cvh.image = (ImageView) v.findViewById(R.id.contest_image);
			cvh.button = (TextView) v.findViewById(R.id.contest_button);
			cvh.heart = (TextView) v.findViewById(R.id.offer_heart);
			cvh.heartILike = v.findViewById(R.id.offer_ilike_heart);
			cvh.tag = (TagView)v.findViewById(R.id.tag);
			v.setTag(R.id.view_holder_key,cvh);
			break;
		case OfferYouTube:
		case Scanner:
			ScanYoutubeViewHolder syvh = new ScanYoutubeViewHolder();
			syvh.text = (TextView) v.findViewById(R.id.scan_text);
			syvh.image = (ImageView) v.findViewById(R.id.scan_image);
			syvh.button = (TextView) v.findViewById(R.id.scan_button);
			syvh.heart = (TextView) v.findViewById(R.id.offer_heart);
			syvh.heartILike = v.findViewById(R.id.offer_ilike_heart);
			syvh.tag = (TagView) v.findViewById(R.id.tag);
			v.setTag(R.id.view_holder_key, syvh);
			break;
		default:
			break;
		
		}
	}
	public static class GiftViewHolder{
		ImageView logo;
		TextView button;
		TagView tag;
		View heartILike;
		TextView heart;
	}
	public static class ScanYoutubeViewHolder{
		TextView text;
		ImageView image;
		TextView button;
		View heartILike;
		TextView heart;
		TagView tag;
	}
	public static class BonusViewHolder{
		ImageView image;
		TextView text1;
		TextView text2;
		TextView button;
		View background;
		View heartILike;
		TextView heart;
		TagView tag;
	}
	public static class ContestViewHolder{
		ImageView image;
		TextView button;
		TagView tag;
		View heartILike;
		TextView heart;
	}
	public static class OfferViewHolder{
		ImageView image;
		TextView text1;
		TextView text2;
		TextView text3;
		View basket;
		TextView heart;
		View heartILike;
		TagView tag;
	}
	public static class Offer2CodeViewHolder{
		TextView text1;
		TextView text2;
		TextView text3;
		TextView valid;
		TextView button;
		TagView tag;
		View heartILike;
		TextView heart;
		TextView text4;
	}
	// scales the alpha channel of the bitmap by the given opacity (0-255)
	public static Bitmap adjustOpacity(Bitmap bitmap, int opacity)
	{
	    Bitmap mutableBitmap;
		// A mutable bitmap is changed in place and returned; an immutable one is copied as
		// ARGB_8888, leaving the original untouched.
		if(bitmap.isMutable())
			mutableBitmap = bitmap;
		else
	    mutableBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
	    Canvas canvas = new Canvas(mutableBitmap);
	    // Masking with 0xFF keeps the low byte and shifts it into the alpha byte, e.g. 128 gives
	    // 0x80000000, and 300 becomes 44. DST_IN then scales each pixel by that source alpha, so
	    // 128 roughly halves it.
	    int colour = (opacity & 0xFF) << 24;
	    canvas.drawColor(colour, PorterDuff.Mode.DST_IN);
	    return mutableBitmap;
	} 
	public ViewPager.OnPageChangeListener getOnPageChangeListener() {
		return onPageChangeListener;
	}
	/**
	 * Only onPageSelected acts. The isEmpty check lets the constructor's call for position 0 pass
	 * on an empty list.
	 */
	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@SuppressLint("NewApi")
		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageSelected(int position) {
			if(onOfferChangeListener != null && !list.isEmpty()){ 
				onOfferChangeListener.onOfferChange(list.get(position).getOffer());
			}
		}

	};
	/**
	 * The view is taken from mObjs, and the child scan confirms it is still attached to the pager.
	 * Returns null when the position was never instantiated, was destroyed, or its view is no
	 * longer a child.
	 */
	public View findViewFromObject(ViewPager viewPager, int position) {
		View v;
		Object object = mObjs.get(position);
		if (object != null) {
			for (int i = 0; i < viewPager.getChildCount(); i++) {
				v = viewPager.getChildAt(i);
				if (isViewFromObject(v, object))
					return v;
			}
			return null;
		} else {
			return null;
		}

	}
}
