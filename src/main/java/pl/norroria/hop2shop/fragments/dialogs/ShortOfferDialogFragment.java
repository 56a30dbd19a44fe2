/*
 * Shows a frameless, full-window dialog with a swipeable pager of short offers and a circle page
 * indicator. The ShortOfferResponse arrives as a string argument under "response" and is parsed in
 * onCreateView. The pager margins are set in a runnable posted to the pager, which runs only once
 * the pager has a measured size. The adapter and indicator are also attached in that runnable. The
 * margins keep each page at a width-to-height ratio of 0.75. A close button on any page dismisses
 * the dialog, and the dismissal is reported to MainActivity.
 */
package pl.norroria.hop2shop.fragments.dialogs;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.duplicate.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.MyCirclePageIndicator;

import java.util.List;

import pl.norroria.hop2shop.H2SApp;
import pl.norroria.hop2shop.MainActivity;
import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.adapters.NewLookbookAdapter;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse;
import pl.norroria.hop2shop.api.responseobjects.ShortOfferResponse;
import pl.norroria.lib.Debug;
import pl.norroria.lib.StaticTools;

public class ShortOfferDialogFragment extends DialogFragment implements View.OnClickListener, NewLookbookAdapter.OnOfferChangeListener {

    /**
     * The width-to-height ratio kept for each page.
     */
    private static final float OFFER_RATIO = 0.75f;
    /**
     * The base margin in dp. Side margins use one unit, and the top margin uses two units in the
     * wide case.
     */
    private static final int MARGIN_UNIT_DP = 10;
    /**
     * Computed in the posted runnable from the pager size and used as both the pager's outer
     * margins and the gap between pages.
     */
    private int marginSides;
    private int marginTop;
    private int marginBottom;
    private ViewPager viewPager;
    private ShortOfferResponse response;
    private static final int MIN_MARGIN_UNIT_PX = 10;

    public static DialogFragment getInstance(String response) {
        DialogFragment df = new ShortOfferDialogFragment();
        Bundle args = new Bundle();
        args.putString("response", response);
        df.setArguments(args);
        return df;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run before the dialog is created, so it belongs in onCreate rather than
        // onCreateView.
        setStyle(STYLE_NO_FRAME, R.style.AppTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Window w = getDialog().getWindow();
        w.requestFeature(Window.FEATURE_NO_TITLE);
        w.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.short_offer_dialog, container, false);
        viewPager = (ViewPager) v.findViewById(R.id.viewpager);
        MainActivity activity = (MainActivity) getActivity();
        // Kept in a field because the posted runnable reads it after onCreateView has returned.
        response = activity.strToObj(getArguments().getString("response"), ShortOfferResponse.class);
        // margins depend on the pager's measured size, so compute them after layout
        viewPager.post(new Runnable() {
            @Override
            public void run() {
                // Both sizes are 0 until the first layout pass, which is why this code runs inside
                // post.
                int vpHeight = viewPager.getHeight();
                int vpWidth = viewPager.getWidth();
                Debug.error("viewPager: " + vpWidth + " x " + vpHeight);
                // This branch is taken when the pager is too tall for a full-width page. Example
                // for 1080 x 1920: 1920 * 0.75 = 1440, which is more than 1080. Page height is
                // 1080 / 0.75 = 1440, so marginTop = (1920 - 1440) / 3 = 160 and marginBottom =
                // 320. Top and bottom together use the leftover 480.
                if (vpHeight * OFFER_RATIO > vpWidth) {
                    marginSides = StaticTools.dpToPx(getResources(), MARGIN_UNIT_DP);
                    // The page height is worked out from the full width.
                    // The side margins are not subtracted.
                    int pageHeight = (int) (vpWidth / OFFER_RATIO);
                    marginTop = (vpHeight - pageHeight) / 3;
                    marginBottom = marginTop * 2;
                } else {
                    // This branch handles a wide pager, where height limits the page. Example for
                    // 1920 x 1080, if 20 dp is 40 px: top is 40 and bottom is 80. The height left
                    // is 960, so the page width is 720 and each side gets (1920 - 720) / 2 = 600.
                    marginTop = StaticTools.dpToPx(getResources(), MARGIN_UNIT_DP * 2);
                    marginBottom = marginTop * 2;
                    int heightWithoutMargins = vpHeight - marginTop - marginBottom;
                    int pageWidth = (int) (heightWithoutMargins * OFFER_RATIO);
                    marginSides = (vpWidth - pageWidth) / 2;
                }
                // Uses the side margin as the gap between adjacent pages.
                viewPager.setPageMargin(marginSides);
                // The cast requires the pager's parent in short_offer_dialog to be a FrameLayout.
                // The params are changed in place.
                ViewGroup.MarginLayoutParams lp = (FrameLayout.LayoutParams) viewPager.getLayoutParams();
                lp.setMargins(marginSides, marginTop, marginSides, marginBottom);
                // The adapter is attached only after the margins are set, so the first pages are
                // laid out with them.
                viewPager.setAdapter(new ShortOffersPagerAdapter(response.getShortOffers(), LayoutInflater.from(getActivity())));
                // getView() is usable here because the runnable runs after onCreateView returned
                // the root.
                MyCirclePageIndicator circlePageIndicator = (MyCirclePageIndicator) getView().findViewById(R.id.indicator);
                circlePageIndicator.setViewPager(viewPager);
            }
        });
        return v;


    }

    /**
     * Kept as an inner class so it can reach getActivity() and dismiss the enclosing dialog.
     */
    private class ShortOffersPagerAdapter extends PagerAdapter implements View.OnClickListener {
        private List<ShortOfferResponse.ShortOfferWrapper> offers;
        private LayoutInflater inflater;

        public ShortOffersPagerAdapter(List<ShortOfferResponse.ShortOfferWrapper> offers, LayoutInflater inflater) {
            this.offers = offers;
            this.inflater = inflater;
        }

        @Override
        public int getCount() {
            return offers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is its own view, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LookbooksResponse.Lookbook.Offers.Offer offer = offers.get(position).getMarketing();
            View v = inflater.inflate(R.layout.short_offer_layout, container, false);
            ((TextView) v.findViewById(R.id.text)).setText(offer.getKoText());
            Picasso imageLoader = ((H2SApp) getActivity().getApplication()).getImageLoader();
            // The cover is optional and gets a transparent image when it is missing. The logo has
            // no such check, so getKoLogo must not be null.
            if (offer.getKoCover() != null) {
                imageLoader.load(offer.getKoCover().getPath()).placeholder(R.drawable.animated_throbber).into((ImageView) v.findViewById(R.id.img));
            } else {
                ((ImageView) v.findViewById(R.id.img)).setImageResource(android.R.color.transparent);
            }
            imageLoader.load(offer.getKoLogo().getPath()).placeholder(R.drawable.animated_throbber).into((ImageView) v.findViewById(R.id.logo));
            // Each page's close button uses the adapter as its listener.
            v.findViewById(R.id.close).setOnClickListener(this);
            // PagerAdapter requires the page to be added to the container before it is returned.
            container.addView(v);
            return v;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public void onClick(View v) {
            // Closing from any page dismisses the whole dialog, not just that page.
            ShortOfferDialogFragment.this.dismiss();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Debug.error("onDismiss");
        super.onDismiss(dialog);
        // getActivity() can be null if the fragment is already detached, so MainActivity is
        // notified only when it is still attached.
        if (getActivity() != null) {
            ((MainActivity) getActivity()).onDialogDismissed();
        }
    }

    @Override
    public void onClick(View view) {
        // Only dialog_button dismisses here. Page close buttons go through the adapter's onClick
        // instead.
        if (view.getId() == R.id.dialog_button) {
            dismiss();
        }
    }


    /**
     * Empty: offer clicks have no effect in this dialog.
     */
    public void onOfferClick(LookbooksResponse.Lookbook.Offers.Offer offer) {

    }

    @Override
    public void onOfferChange(LookbooksResponse.Lookbook.Offers.Offer offer) {

    }

    @Override
    public void onBasketClick(LookbooksResponse.Lookbook.Offers.Offer offer) {

    }



}
