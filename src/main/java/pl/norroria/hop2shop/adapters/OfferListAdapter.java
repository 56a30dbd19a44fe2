/*
 * Shows offers in a grid whose row height is the screen width divided by the column count, loading
 * each cell's image from the offer's image or else its cover. The Type picks the corner widget: a
 * delete button that greys out deleted offers, a heart for liked offers, or nothing. onDeleted and
 * onAdded edit a set of deleted offer ids and redraw. setupView also tells each
 * FrameDrawingRelativeLayout cell which frame lines to draw from its position.
 */
package pl.norroria.hop2shop.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.api.responseobjects.LookbooksResponse.Lookbook.Offers.Offer;
import pl.norroria.hop2shop.interfaces.OnItemClickIdListener;
import pl.norroria.hop2shop.views.FrameDrawingRelativeLayout;
import pl.norroria.hop2shop.views.GreyFrameDrawingRelativeLayout;
import pl.norroria.lib.MyBaseAdapter;

public class OfferListAdapter extends MyBaseAdapter<Offer> {
	private Picasso picasso;

	public enum Type {DELETE_BUTTON, HEART_LIKE, NONE}; 
	private Type type;
	private static class ViewHolder {
		ImageView image;
		ImageView deleteButton;
	}

	/**
	 * Used as a set of deleted offer ids: only the presence of a key matters, and the stored value
	 * is the adapter itself, so a non-null get means deleted.
	 */
	private HashMap<Long, Object> offersDeleted;
	private OnItemClickIdListener onDeleteOfferListener;
	private OnItemClickIdListener onAddOfferListener;
	private int itemHeight;
	public OfferListAdapter(Context context, ArrayList<Offer> objects, Picasso imageLoader,
			OnItemClickIdListener onDeleteOfferListener,
			OnItemClickIdListener onAddOfferListener, 
			Type type,
			int columns) {
		super(context, objects, R.layout.offer_griditem);
		this.picasso = imageLoader;
		this.offersDeleted = new HashMap<Long, Object>(objects.size());
		this.onDeleteOfferListener = onDeleteOfferListener;
		this.onAddOfferListener = onAddOfferListener;
		this.type = type;
		int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
		// e.g. a 1080-pixel-wide screen with 3 columns gives 360-pixel-tall cells; columns of 0
		// would throw on this integer division.
		itemHeight = screenWidth/columns;
	}
	public void onDeleted(long offerId) {
		offersDeleted.put(offerId, this);
		notifyDataSetChanged();
	}
	public void onAdded(long offerId){
		offersDeleted.remove(offerId);
		notifyDataSetChanged();
	}
	public boolean isDeleted(long offerId) {
		return offersDeleted.get(offerId)!=null;
	}
	@Override
	protected void bindView(View v) {
        final ViewHolder vh = new ViewHolder();
        vh.image = (ImageView)v.findViewById(R.id.offer_image);
        vh.deleteButton = (ImageView)v.findViewById(R.id.offer_button);
        v.setTag(vh);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = super.getView(position, convertView, parent);
		// The height is forced on every bind, overriding the layout's own value.
		v.getLayoutParams().height = itemHeight;
		setupView(v, getItem(position), position);
		return v;
	}
	/**
	 * Left empty because getView calls the three-argument form, which needs the position for frame
	 * drawing.
	 */
	@Override
	protected void setupView(View v, Offer offer) {
	}
	
	protected void setupView(View v, final Offer offer, int position) {
		ViewHolder vh = (ViewHolder) v.getTag();
        if(offer.getImage()!=null){
        	picasso.load(offer.getImage().getPath()).placeholder(R.drawable.animated_throbber).into(vh.image);
        } else if (offer.getCover()!=null) 
        	picasso.load(offer.getCover().getPath()).placeholder(R.drawable.animated_throbber).into(vh.image);
        else
        	vh.image.setImageDrawable(null);
        if(type == Type.DELETE_BUTTON){
	        if(offersDeleted.get(offer.getId())==null){
				((GreyFrameDrawingRelativeLayout)v).setGrayscale(false);
	        	vh.deleteButton.setVisibility(View.VISIBLE);
		        // A new listener on each bind captures the current offer, so a recycled cell
		        // reports its current offer's id.
		        vh.deleteButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						onDeleteOfferListener.onItemIdClick(offer.getId());
					}
				});
	        }
	        else{
	        	((GreyFrameDrawingRelativeLayout)v).setGrayscale(true);
	        	vh.deleteButton.setVisibility(View.INVISIBLE);
	        }
        }else if(type == Type.HEART_LIKE){
        	if(offer.isiLike()){
        		vh.deleteButton.setImageResource(R.drawable.heart_ico);
        		vh.deleteButton.setVisibility(View.VISIBLE);
        	}
        	else
        		vh.deleteButton.setVisibility(View.GONE);
        }
        else
        	vh.deleteButton.setVisibility(View.GONE);
        
        // grid frame lines depend on the item's row (first/last) and column (even/odd)
        FrameDrawingRelativeLayout frame = (FrameDrawingRelativeLayout)v; 
        // Assumes two columns: even positions are left cells that draw a right line, positions 0
        // and 1 form the top row, and positions above getCount() - 3 form the bottom row. For
        // example, with 5 items, position 4 is bottom and even, so it draws right and bottom here,
        // then bottom-left below.
        if(position < 2){
        	if(position > getCount() - 3){
        		if(position%2==0)
        			frame.setDrawRightTopBottomFrame(true);
        	}else{
        		if(position%2==0)
        			frame.setDrawRightTopFrame(true);
        	}
        }else{
        	if(position > getCount() - 3){
        		if(position%2==0)
        			frame.setDrawRightBottomFrame(true);
        	}else{
        		if(position%2==0)
        			frame.setDrawRightFrame(true);
        		else
        			frame.setDrawRightFrame(false);
        	}
        }
        if(position%2 == 0)
        	frame.setDrawBottomLeftFrame(true);
        else{
        	// Odd, right-column cells switch the right line off and draw a bottom-right line
        	// instead.
        	frame.setDrawRightFrame(false);
        	frame.setDrawBottomRightFrame(true);
        }
	}

}
