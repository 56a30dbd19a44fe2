/*
 * Builds one InfiniteViewPager page per category and chooses between three page builds. A category
 * with no offer, or with a Contest or Offer2Code offer, gets a category page. A Prize or
 * SubventionCard offer gets the same category layout, filled from the offer. Any other offer gets
 * the layout OfferType picks for it and is filled through NewLookbookAdapter's static helpers.
 * Only real items register tap regions as bounds getters on the category. ACTION1 covers the whole
 * page and ACTION2 the logo, and offer pages pass on the offer's own getters. The page view itself
 * is the key object, and it is added in instantiateItem and removed in destroyItem.
 */
package pl.norroria.hop2shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.List;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;
import pl.norroria.hop2shop.views.DoubleTextView;
import pl.norroria.hop2shop.views.InfiniteViewPager;
import pl.norroria.lib.Debug;

public class NewCategoryAdapter extends InfiniteViewPager.WrappablePagerAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<MyCategoriesResponse.Category> list;
    private NewLookbookAdapter.OnOfferChangeListener onOfferChangeListener;
    private OnCategoryClickListener onCategoryClickListener;
    private Picasso imageLoader;

    public NewCategoryAdapter(Context context,
                              List<MyCategoriesResponse.Category> list,
                              Picasso imageLoader,
                              OnCategoryClickListener onCategoryClickListener,
                              NewLookbookAdapter.OnOfferChangeListener onOfferChangeListener) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.list = list;
        this.onCategoryClickListener = onCategoryClickListener;
        this.onOfferChangeListener = onOfferChangeListener;
        this.imageLoader = imageLoader;
    }

    @Override
    public int getCount() {
        // The list must not be null; it is used directly with no empty fallback.
        return list.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity is enough to match a view with
        // its key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position, boolean realItem) {
        final MyCategoriesResponse.Category category = list.get(position);

        View v;

        // Bounds getters are cleared only for real items, so a real page starts each build from an
        // empty set.
        if (realItem)
            category.clearBoundsGetters();

        // Example: an offer of type Prize passes this check and takes the prize page below. A
        // Contest offer fails it and gets a plain category page, as does a category with no offer.
        if (category.getOffer() != null && !OfferType.OfferTypeEnum.Contest.equals(category.getOffer().getOfferType())
                && !OfferType.OfferTypeEnum.Offer2Code.equals(category.getOffer().getOfferType())) {

            LookbooksResponse.Lookbook.Offers.Offer offer = category.getOffer();

            if (OfferType.OfferTypeEnum.Prize.equals(offer.getOfferType()) || OfferType.OfferTypeEnum.SubventionCard.equals(offer.getOfferType())) {
                v = getViewForPrizeAndSunvention(container);
                setupPrizeView(v, category, realItem);
            } else {
                v = getViewForOffer(container, offer);
                // The offer's getters are cleared only for real items, matching how the category's
                // getters are cleared.
                if (realItem)
                    offer.clearBoundsGetters();
                setupOfferView(v, offer);
                // This line runs for real and other items alike. It gives the category the getters
                // held by the offer after setupOfferView.
                category.setBoundGetters(offer.getBoundGetters());
            }
        } else {
            v = getViewForCategory(container);
            setupCategoryView(v, category, realItem);
        }

        Debug.debug("getActionOnClick instantiateItem: " + category.getName() + " v: " + v);
        // Each new page is inserted at child index 0 of the container.
        container.addView(v, 0);
        return v;
    }


    private void setupOfferView(View v, LookbooksResponse.Lookbook.Offers.Offer offer) {
        NewLookbookAdapter.setupView(context, imageLoader, onOfferChangeListener, v, offer, true, true);
    }

    private View getViewForOffer(ViewGroup container, LookbooksResponse.Lookbook.Offers.Offer offer) {
        // The layout is chosen by offer type, and the holder is bound by NewLookbookAdapter for
        // that same type, so the two must agree.
        View v = inflater.inflate(OfferType.getLayoutForOffer(offer.getOfferType()), container, false);
        NewLookbookAdapter.bindViewHolder(v, offer.getOfferType());
        return v;
    }

    /**
     * Uses the same layout and holder as the category page; only setupPrizeView fills it
     * differently.
     */
    private View getViewForPrizeAndSunvention(ViewGroup container) {
        View v = inflater.inflate(R.layout.category_page_layout, container, false);
        bindViewHolder(v);
        return v;
    }

    private View getViewForCategory(ViewGroup container) {
        View v = inflater.inflate(R.layout.category_page_layout, container, false);
        bindViewHolder(v);
        return v;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        Debug.debug("getActionOnClick destroyItem v: " + object);
        // object is the view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
    }

    protected void setupCategoryView(View v, final MyCategoriesResponse.Category category, final boolean realItem) {
        final ViewHolder vh = (ViewHolder) v.getTag();

        Debug.debug("getActionOnClick setupCategoryView: " + category.getName());

        // The whole page is registered under ACTION1 and the logo under ACTION2. Prize pages use the same
        // pairing.
        if (realItem)
            category.addBoundsGetter(new PagerItem.BoundsGetter(vh.content, PagerItem.ACTION1));
        if (realItem)
            category.addBoundsGetter(new PagerItem.BoundsGetter(vh.logo, PagerItem.ACTION2));

        // Category pages take the cover from the category; prize pages take it from the offer.
        Picasso.with(context).load(category.getCover().getPath())
                .into(vh.cover);

        Picasso.with(context).load(category.getPartnerLogo())
                .into(vh.logo);

        if (category.isBonus()) {
            // Padding is 5dp turned into pixels. For example, a density of 2.0 gives 10 pixels
            // between the lock icon and the points.
            vh.points.getFirst().setCompoundDrawablePadding((int) (5 * context.getResources().getDisplayMetrics().density));
            vh.points.getFirst().setCompoundDrawablesWithIntrinsicBounds(R.drawable.lock_ico, 0, 0, 0);
            vh.points.getFirst().setText("" + category.getPoints());
            vh.points.getSecond().setText("pkt");
        } else {
            // Non-bonus pages show the category name in the second text, up to two lines. The
            // first text is left empty with no icon.
            vh.points.setBaselineAligned(false);
            vh.points.getSecond().setMaxLines(2);
            vh.points.getFirst().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            vh.points.getFirst().setText("");
            vh.points.getSecond().setText(category.getName());
        }


    }

    protected void setupPrizeView(View v, final MyCategoriesResponse.Category category, final boolean realItem) {
        final LookbooksResponse.Lookbook.Offers.Offer offer = category.getOffer();
        Debug.debug("aaa: " + offer.getTitle());
        final ViewHolder vh = (ViewHolder) v.getTag();

        if (realItem)
            category.addBoundsGetter(new PagerItem.BoundsGetter(vh.content, PagerItem.ACTION1));
        if (realItem)
            category.addBoundsGetter(new PagerItem.BoundsGetter(vh.logo, PagerItem.ACTION2));

        Picasso.with(context).load(offer.getCover().getPath())
                .into(vh.cover);

        Picasso.with(context).load(category.getPartnerLogo())
                .into(vh.logo);

        vh.points.setBaselineAligned(false);
        vh.points.getFirst().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        vh.points.getFirst().setText("");
        vh.points.getSecond().setMaxLines(2);
        vh.points.getSecond().setText(offer.getTitle());
        // Prize pages hide the tag image; category pages leave it as inflated.
        vh.tag.setVisibility(View.GONE);
    }

    protected void bindViewHolder(View v) {
        ViewHolder vh = new ViewHolder();
        // content is the page root, which is registered as the ACTION1 region.
        vh.content = v;
        vh.cover = (ImageView) v.findViewById(R.id.cover);
        vh.logo = (ImageView) v.findViewById(R.id.logo);
        vh.points = (DoubleTextView) v.findViewById(R.id.text);
        vh.tag = (ImageView) v.findViewById(R.id.tag);
        v.setTag(vh);
    }

    public static class ViewHolder {
        View content;
        ImageView cover;
        ImageView logo;
        DoubleTextView points;
        ImageView tag;
    }

    /**
     * Callbacks for a tap on a category page and a tap on its partner logo.
     */
    public interface OnCategoryClickListener {
        void onCategoryClicked(MyCategoriesResponse.Category category);

        void onPartnerLogoClicked(MyCategoriesResponse.Category category);
    }
}
