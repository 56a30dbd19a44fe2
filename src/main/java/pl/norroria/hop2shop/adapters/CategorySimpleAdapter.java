/*
 * Shows categories as list rows. Each row has a partner logo loaded through Picasso and a text
 * label. Bonus categories get a red background, the text "BONUS" and a gift icon. Other categories
 * show their name or a label for their offer type. Rows are recycled, and their views are cached
 * in a ViewHolder kept in the row's tag.
 */
package pl.norroria.hop2shop.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.MyCategoriesResponse;
import pl.norroria.hop2shop.api.responseobjects.OfferType;

public class CategorySimpleAdapter extends BaseAdapter {
    private Context context;
    private Picasso imageLoader;
    private ArrayList<MyCategoriesResponse.Category> categories;


    public CategorySimpleAdapter(Context context, Picasso imageLoader) {
        this.context = context;
        this.imageLoader = imageLoader;
    }

    /**
     * Nothing is notified here, so a list already bound shows the new data only after
     * notifyDataSetChanged.
     */
    public void setCategories(ArrayList<MyCategoriesResponse.Category> categories) {
        this.categories = categories;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no rows are requested before setCategories.
        return categories == null ? 0 : categories.size();
    }

    @Override
    public MyCategoriesResponse.Category getItem(int position) {
        return categories.get(position);
    }


    @Override
    public long getItemId(int position) {
        // The row id is the category's own id, not its position.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is built only when a row is inflated; recycled rows reuse the holder already
        // in their tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.category_listitem_layout, parent, false);
            bindViewHolder(convertView);
        }

        ViewHolder vh = (ViewHolder) convertView.getTag();
        MyCategoriesResponse.Category category = getItem(position);

        imageLoader.
                load(category.getPartnerLogo()).
                placeholder(R.drawable.animated_throbber).
                into(vh.image);

        // Both branches reset the background, text appearance and compound drawable. This is
        // needed because a recycled row may still carry the styling of the other kind of row.
        if (!category.isBonus()) {
            if (category.getOffer() == null) {
                vh.textView.setText(category.getName());
            } else {
                // Known offer types map to fixed string resources. For example, a Contest offer
                // shows category_offer_contest instead of the name. Any other type falls back to
                // the category name.
                if (OfferType.OfferTypeEnum.Contest.equals(category.getOffer().getOfferType())) {
                    vh.textView.setText(R.string.category_offer_contest);
                } else if (OfferType.OfferTypeEnum.OfferYouTube.equals(category.getOffer().getOfferType())) {
                    vh.textView.setText(R.string.category_offer_yt);
                } else if (OfferType.OfferTypeEnum.Prize.equals(category.getOffer().getOfferType())) {
                    vh.textView.setText(R.string.category_offer_prize);
                } else if (OfferType.OfferTypeEnum.Scanner.equals(category.getOffer().getOfferType())) {
                    vh.textView.setText(R.string.category_offer_scan);
                } else if (OfferType.OfferTypeEnum.SubventionCard.equals(category.getOffer().getOfferType())) {
                    vh.textView.setText(R.string.category_offer_subvention);
                } else {
                    vh.textView.setText(category.getName());
                }
            }
            vh.background.setBackgroundResource(R.drawable.list_bg);
            vh.textView.setTextAppearance(context, R.style.TextAppearance_Pink);
            // Clears the gift icon a bonus row may have left on this recycled view.
            vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

        } else {
            vh.background.setBackgroundResource(R.drawable.list_bg_red);
            vh.textView.setText("BONUS");
            vh.textView.setTextAppearance(context, R.style.TextAppearance_Bold_White);
            vh.textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.gift_ico3, 0);
        }

        return convertView;
    }

    private void bindViewHolder(View v) {
        ViewHolder vh = new ViewHolder();
        vh.background = v.findViewById(R.id.background);
        vh.image = (ImageView) v.findViewById(R.id.logo);
        vh.textView = (TextView) v.findViewById(R.id.text);
        v.setTag(vh);
    }

    private static class ViewHolder {
        View background;
        ImageView image;
        TextView textView;
    }
}
