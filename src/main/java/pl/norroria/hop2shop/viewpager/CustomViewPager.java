/*
 * Stacks two page views, each inside its own rotatable container, and lets the user swipe the
 * front page away or pull a page in from a screen edge. After each size change it fits a page
 * rectangle to the background drawable's aspect ratio and applies it to both pages. It then
 * installs a PageOutInterface on each page and a PageInInterface on itself. Those listeners call
 * back into insertPhotoBehind and getBottomPage, which swap which container is in front and step
 * the shared PagerAdapter forward or back. setPagerAdapter and initAdapter must run before the
 * first swipe, because both callbacks use the adapter.
 */
package pl.norroria.hop2shop.viewpager;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import pl.norroria.hop2shop.R;
import pl.norroria.hop2shop.views.RotateableAbsoluteLayout;
import pl.norroria.lib.Debug;

public class CustomViewPager extends RelativeLayout implements
		PageOutInterface.PhotoInserter, PageInInterface.BottomPageGetter {

	/**
	 * Multiplier on the margin that sets the width of the edge zones where a touch pulls a page
	 * in; with a 20 px margin each zone is 80 px wide.
	 */
	public static final int EXTEND_MARGIN_FACTOR = 4;

	private RotateableAbsoluteLayout pageContainer1, pageContainer2;
	/**
	 * currentTopView holds the container last brought to the front, except right after
	 * initAdapter, when it holds page1.
	 */
	private View page1, page2, currentTopView;
	private ImageView background;

	private Rect pageBounds;
	private Drawable pageBackgroud;
	private int pageMargin;
	private PagerAdapter<?> pagerAdapter;
	private Context context;

	public CustomViewPager(Context context) {
		// Unlike the XML constructors, this one does not call init, so no styled attributes are
		// read and pageBounds is not created.
		super(context);
		this.context = context;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public CustomViewPager(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		this.context = context;
		pageBounds = new Rect();

		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs,
					R.styleable.CustomViewPager);

			pageBackgroud = attributes.getDrawable(R.styleable.CustomViewPager_pageBackground);
			// Defaults to 0 when the attribute is absent, which leaves onInterceptTouchEvent with
			// no edge zone to match.
			pageMargin = attributes.getDimensionPixelOffset(R.styleable.CustomViewPager_pageMargin, 0);

			attributes.recycle();
		}
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The children exist only once inflation is finished, and onSizeChanged relies on these
		// references.
		connectUIReferences();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// An intercepted ACTION_DOWN sends the rest of that gesture to this view's own touch
		// listener, the PageInInterface, instead of the page under the finger; the test uses
		// screen X.
		boolean consume = false;
		int x = (int) event.getRawX();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// touches near the screen edges start pulling in the bottom page
			if (x < pageMargin * EXTEND_MARGIN_FACTOR
					|| x > getWidth() - pageMargin * EXTEND_MARGIN_FACTOR) {
				consume = true; 
				Debug.error("onInterceptTouchEvent down returns "
						+ true + " " + x);
			}
			break;
		}
		return consume;
	}

	private void initPages() {
		setPageBounds(page1);
		setPageBounds(page2);

		// Each listener gets pageBounds.left as its margin rather than pageMargin; the two are
		// equal only when the page fills the width.
		setOnTouchListener(new PageInInterface(this, this, this,
				pageBounds.left, EXTEND_MARGIN_FACTOR));
		page1.setOnTouchListener(new PageOutInterface(context, this, page1,
				pageContainer1, pageBounds.left));
		page2.setOnTouchListener(new PageOutInterface(context, this, page2,
				pageContainer2, pageBounds.left));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		calculatePageBounds();
		initPages();
	}

	private void calculatePageBounds() {
		int w = getWidth();
		int h = getHeight();
		// Fits the page inside the view minus the margin, keeps the drawable's ratio and centres
		// the page on the other axis. Example: a 600x800 drawable (0.75) in a 1080x1920 view
		// (0.5625) with margin 20 gives left 20, right 1060, height 1040/0.75 = 1386, top
		// (1920-1386)/2 = 267 and bottom 1653.
		float pageRatio = (float) pageBackgroud.getIntrinsicWidth()
				/ pageBackgroud.getIntrinsicHeight();
		float viewRatio = (float) w / h;

		if (pageRatio > viewRatio) {
			pageBounds.left = pageMargin;
			pageBounds.right = w - pageMargin;
			int pageHeight = (int) ((pageBounds.right - pageBounds.left) / pageRatio);
			pageBounds.top = (h - pageHeight) / 2;
			pageBounds.bottom = pageBounds.top + pageHeight;
		} else {
			pageBounds.top = pageMargin;
			pageBounds.bottom = h - pageMargin;
			int pageWidth = (int) ((pageBounds.bottom - pageBounds.top) * pageRatio);
			pageBounds.left = (w - pageWidth) / 2;
			pageBounds.right = pageBounds.left + pageWidth;
		}
	}

	private void connectUIReferences() {
		pageContainer1 = (RotateableAbsoluteLayout) findViewById(R.id.page_container1);
		page1 = pageContainer1.findViewById(R.id.page1);
		pageContainer2 = (RotateableAbsoluteLayout) findViewById(R.id.page_container2);
		page2 = pageContainer2.findViewById(R.id.page2);
	}

	private void setPageBounds(final View page) {
		// The post defers the layout change until after the current layout pass rather than making
		// it inside onSizeChanged; the cast needs each page to sit in an AbsoluteLayout.
		page.post(new Runnable() {
			@Override
			public void run() {
				AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) page.getLayoutParams();
				lp.x = pageBounds.left;
				lp.width = pageBounds.right - pageBounds.left;
				lp.y = pageBounds.top;
				lp.height = pageBounds.bottom - pageBounds.top;
				page.setLayoutParams(lp);
			}
		});
	}

	@Override
	public void insertPhotoBehind(View currentPhoto) {
		// Runs after currentPhoto has left the screen: the other container comes forward and the
		// adapter loads the next item into currentPhoto, now behind. Any view other than page1 is
		// treated as page2.
		if (currentPhoto == page1) {
			pageContainer2.bringToFront();
			currentTopView = pageContainer2;
		} else {
			pageContainer1.bringToFront();
			currentTopView = pageContainer1;
		}
		pagerAdapter.next(currentPhoto);
	}

	@Override
	public void insertPhotoToFront(View currentPhoto) {
		throw new RuntimeException("kurwa");
	}

	public void setPagerAdapter(PagerAdapter<?> pagerAdapter) {
		this.pagerAdapter = pagerAdapter;
	}

	public void initAdapter() {
		// page2 gets the item at the adapter's current index and page1 the one after it.
		currentTopView = page1;
		pagerAdapter.init(page2, page1);
	}

	@Override
	public View[] getBottomPage() {
		// Loads the previous item into the page that is not in front and marks its container as
		// front. Right after initAdapter, currentTopView is page1 rather than pageContainer1, so
		// the first pull returns pageContainer1 and page1.
		if (currentTopView == pageContainer1) {
			pagerAdapter.prev(page2);
			currentTopView = pageContainer2;
			return new View[] { pageContainer2, page2 };
		} else {
			pagerAdapter.prev(page1);
			currentTopView = pageContainer1;
			return new View[] { pageContainer1, page1 };
		}
	}
}
