/*
 * A FrameLayout banner built from a ViewPager, a row of indicator views and a title text, all
 * inflated from one layout. setData creates the adapter, records the real item count and selects
 * page 0. From then on, page positions are reduced modulo that count to pick the title, the lit
 * indicator and the clicked item index. A Handler moves forward one page per interval while
 * autoPlay is true; it is started in initialize and restarted when the view is attached again.
 * setCurrentType maps an integer type to a page transformer, and getCurrentType maps the installed
 * transformer back to a type.
 */
package com.melvebex.pagetransformerhelp.cardtransformer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.melvebex.pagetransformerhelp.cardtransformer.transformer.DefaultCardTransformer;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer1;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer2;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer3;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer4;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer6;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer5;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer7;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer8;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer9;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer10;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer11;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer0;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer12;
import com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer13;

import fenvaro.music.player.widget.CashErrorViewPager;

import java.util.List;

import musicplayer.equalizer.bassbooster.theme.R;

public class BannerViewPager extends FrameLayout {

	/**
	 * Null until setData runs; updateData and refresh do nothing before then, and getData needs
	 * setData to have been called first.
	 */
	protected BannerPagerAdapter adapter;
	protected CashErrorViewPager viewPager;
	protected LinearLayout indicatorLayout;
	protected BaseIndicator indicatorView;
	protected TextView titleView;
	public interface OnItemClickListener{
		void onItemClick(View view, int position);
	}
	protected BannerItemCallback itemCallback;
	protected OnItemClickListener itemClickListener;

	
	/**
	 * The type recorded by setCurrentType, which getCurrentType overwrites based on the installed
	 * transformer's class.
	 */
	protected int currentType = 0;
	protected boolean titleEnabled;
	protected boolean autoPlay;
	protected int itemCount;//ViewPager is infinity scroll, use real item count instead of ViewPager.getItemCount
	/**
	 * Delay in milliseconds between automatic page moves, 5000 by default.
	 */
	protected int autoPlayInterval;
	/**
	 * Each message advances one page and then re-posts itself. Once autoPlay is false, no new
	 * message is posted, so the loop ends. Setting autoPlay back to true does not post a message
	 * by itself. The loop stops while the banner is off the window and starts again when it is
	 * put back.
	 */
	@SuppressLint("HandlerLeak")
	protected Handler autoPlayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (autoPlay) {
				viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				sendEmptyMessageDelayed(0, autoPlayInterval);
			}
		}
	};
	/**
	 * The two shorter constructors chain to this one, so initialize runs once for each instance.
	 */
	public BannerViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initialize();
	}

	public BannerViewPager(Context context) {
		this(context, null);
	}

	public BannerViewPager(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}


	
	/**
	 * inflateViews must run before addPageChangeListener because the listener is attached to the
	 * inflated viewPager. The first auto-play message is posted here with the default 5000 ms
	 * delay.
	 */
	public void initialize(){
		this.titleEnabled = true;
		this.autoPlay = true;
		this.itemCount = 1;
		this.autoPlayInterval = 5000;
		this.inflateViews();
		this.addPageChangeListener();
		autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
	}
	/**
	 * The last transformer given to setPageTransformer; getCurrentType reads its class.
	 */
	public ViewPager.PageTransformer pageTransformer;
	protected void addPageChangeListener(){
		viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener(){
			
			@Override
			public void onPageSelected(int position) {
				setTitleSlogan(position);
				// Guards the modulo against an empty list. For example, with 3 items, position 7
				// gives 7 % 3 = 1, so the second indicator is switched on and the rest are
				// switched off.
				if (itemCount > 0) {
					for (int i = 0; i < indicatorLayout.getChildCount(); i++) {
						if (i == position % itemCount) {
							((BaseIndicator)indicatorLayout.getChildAt(i)).setState(true);
						}else{
							((BaseIndicator)indicatorLayout.getChildAt(i)).setState(false);
						}
					}
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}

		});
	}

	protected void inflateViews(){
		inflate(getContext(), R.layout.layout_bannerviewpager, this);
		viewPager = findViewById(R.id.viewPager);
		viewPager.setOffscreenPageLimit(0);

		indicatorLayout = findViewById(R.id.bannerIndicators);
		titleView = findViewById(R.id.bannerTitle);
	}
	
	/**
	 * items must not be null. itemCount is set before setAdapter so that page callbacks during
	 * setCurrentItem reduce by the right count. setTitleSlogan runs after the adapter exists
	 * because it reads adapter.getData(). Indicators are not built here; setIndicators is a
	 * separate step.
	 */
	protected BannerViewPager setData(List<BannerItem> items,BannerItemCallback itemCallback){
		this.itemCallback = itemCallback;
		this.adapter = new BannerPagerAdapter(this);
		this.adapter.setData(items);
		this.itemCount = items.size();
		viewPager.setAdapter(this.adapter);
		viewPager.setCurrentItem(0);
		this.setTitleSlogan(0);
		return this;
	}
	
	/**
	 * When titles are enabled, the title is shown and gets the text of item position % itemCount.
	 * For example, with 5 items, position 12 gives item 2. With no items, the view is shown but
	 * its text is left unchanged. When titles are disabled, the title is hidden.
	 */
	protected void setTitleSlogan(int position){
		if(this.titleEnabled){
			if (this.titleView.getVisibility() == GONE) {
				this.titleView.setVisibility(VISIBLE);
			}
			if (this.itemCount > 0) {
				String slogan = adapter.getData().get(position % this.itemCount).getTitle();
				this.titleView.setText(slogan);
			}
		}else{
			if (this.titleView.getVisibility() == VISIBLE) {
				this.titleView.setVisibility(GONE);
			}
		}
	}
	/**
	 * Rebuilds the indicator row from scratch, so repeated calls do not add duplicates. size must
	 * be at least 1, because the first child is cast and switched on at the end.
	 */
	protected void setIndicators(int size){
		indicatorLayout.removeAllViews();
		for (int i = 0; i < size; i++) {
			// With no custom indicator, one DotIndicator is created for each item.
			if (indicatorView == null) {
				DotIndicator dotIndicator = new DotIndicator(getContext());
				// Sizes are design values scaled from a 1080x1920 reference screen. On a screen
				// 2400 pixels tall, the height is (20/1920)*2400 = 25 px.
				LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(adjustSize(getContext(),20,false),adjustSize(getContext(),20,false));
				params2.setMargins(adjustSize(getContext(),10,true),0,adjustSize(getContext(),10,true),0);
				dotIndicator.setLayoutParams(params2);
				indicatorLayout.addView(dotIndicator);
			} else {
				Log.e("iii","count"+i);
			    // The same indicatorView is detached from its current parent and re-added on each
			    // pass, so the row holds that one view.
			    final BaseIndicator bi = this.indicatorView;
				ViewParent parent = bi.getParent();
				if (parent != null) {
					ViewGroup vp = (ViewGroup) parent;
					vp.removeView(bi);
				}
				indicatorLayout.addView(bi);
				Log.e("iii",""+indicatorLayout.getChildCount());
			}
		}
		Log.e("iii",""+indicatorLayout.getChildCount());
		BaseIndicator bi = (BaseIndicator) indicatorLayout.getChildAt(0);
		bi.setState(true);
	}

	/**
	 * Reports the real item index. For example, current item 8 with 3 items gives 2. Nothing is
	 * sent when there is no listener or no items.
	 */
	protected void notifyItemClick(View view){

		if (this.itemClickListener != null && this.itemCount > 0) {
			this.itemClickListener.onItemClick(view, viewPager.getCurrentItem()%this.itemCount);
		}
	}


	/**
	 * Scales a design size for the reference screen by the width ratio (horizontal) or the height
	 * ratio (vertical), truncating toward zero. For example, 10 on a 720-wide screen gives
	 * (10/1080)*720 = 6.67, which becomes 6.
	 */
	public static int adjustSize(Context context, int originSize, boolean isHorizontal){
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		int h = dm.heightPixels;
		if(isHorizontal){
			return (int)((originSize/1080f)*w);
		}else{
			return (int)((originSize/1920f)*h);
		}
	}
	
	/**
	 * @param isAutoPlay enable auto scroll
	 * @return this banner
	 */
	public BannerViewPager setAutoPlay(boolean isAutoPlay) {
		this.autoPlay = isAutoPlay;
		return this;
	}

	/**
	 * @param listener To implement click event
	 * @return this banner
	 */
	public BannerViewPager setOnItemClickListener(OnItemClickListener listener){
		itemClickListener = listener;
		return this;
	}
	
	protected BaseIndicator getIndicatorView() {
		return indicatorView;
	}

	public BannerViewPager setPageTransformer(ViewPager.PageTransformer transformer){
		this.pageTransformer = transformer;
		// true asks ViewPager to draw pages from last to first, which transformers that overlap
		// cards depend on.
		this.viewPager.setPageTransformer(true, this.pageTransformer);
		return this;
	}
	public BannerViewPager setTitleEnabled(boolean enabled){
		this.titleEnabled = enabled;
		// Reapplies title visibility and text for the current page at once, instead of waiting for
		// the next page change.
		this.setTitleSlogan(this.viewPager.getCurrentItem());
		return this;
	}
	/**
	 * Each call installs a new transformer instance. An unknown value, such as 99, installs
	 * DefaultCardTransformer and records TYPE_COMMON.
	 */
	public void setCurrentType(int type){
		if (type==TYPE_COMMON) {
			setPageTransformer(new CardTransformer0());
			currentType = TYPE_COMMON;
		}else if(type==TYPE_SOFT){
			setPageTransformer(new CardTransformer1());
			currentType = TYPE_SOFT;
		}else if(type==TYPE_FORWARD){
			setPageTransformer(new CardTransformer2());
			currentType = TYPE_FORWARD;
		}else if(type==TYPE_MIX){
			setPageTransformer(new CardTransformer3());
			currentType = TYPE_MIX;
		}else if(type==TYPE_ROTATEY){
			setPageTransformer(new CardTransformer4());
			currentType = TYPE_ROTATEY;
		}else if(type==TYPE_ROTATEXY){
			setPageTransformer(new CardTransformer5());
			currentType = TYPE_ROTATEXY;
		}else if(type==TYPE_TOPTOBOTTOM){
			setPageTransformer(new CardTransformer6());
			currentType = TYPE_TOPTOBOTTOM;
		}else if(type==TYPE_ROTATEYINVERT){
			setPageTransformer(new CardTransformer7());
			currentType = TYPE_ROTATEYINVERT;
		}else if(type==TYPE_ROTATEXYINVERT){
			setPageTransformer(new CardTransformer8());
			currentType = TYPE_ROTATEXYINVERT;
		}else if(type==TYPE_TOPTOBOTTOMINVERT){
			setPageTransformer(new CardTransformer9());
			currentType = TYPE_TOPTOBOTTOMINVERT;
		}else if(type==TYPE_CUR){
			setPageTransformer(new CardTransformer10());
			currentType = TYPE_CUR;
		}else if(type==TYPE_MARK){
			setPageTransformer(new CardTransformer11());
			currentType = TYPE_MARK;
		}else if(type==TYPE_DZ_SOFT){
			setPageTransformer(new com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer12());
			currentType = TYPE_DZ_SOFT;
		}else if(type==TYPE_X_SOFT){
			setPageTransformer(new com.melvebex.pagetransformerhelp.cardtransformer.transformer.CardTransformer13());
			currentType = TYPE_X_SOFT;
		}else{
			setPageTransformer(new DefaultCardTransformer());
			currentType = TYPE_COMMON;
		}
	}
	/**
	 * Values 0 to 13 for setCurrentType; each is paired with the CardTransformer class of the same
	 * number.
	 */
	public static final int TYPE_COMMON = 0;
	public static final int TYPE_SOFT = 1;
	public static final int TYPE_FORWARD = 2;
	public static final int TYPE_MIX = 3;
	public static final int TYPE_ROTATEY = 4;
	public static final int TYPE_ROTATEXY = 5;
	public static final int TYPE_TOPTOBOTTOM = 6;
	public static final int TYPE_ROTATEYINVERT = 7;
	public static final int TYPE_ROTATEXYINVERT = 8;
	public static final int TYPE_TOPTOBOTTOMINVERT = 9;
	public static final int TYPE_CUR = 10;
	public static final int TYPE_MARK = 11;
	public static final int TYPE_DZ_SOFT = 12;
	public static final int TYPE_X_SOFT = 13;




	/**
	 * When the transformer matches none of these classes, including when none is set yet, the
	 * stored currentType is returned unchanged.
	 */
	public int getCurrentType(){
		if (pageTransformer instanceof CardTransformer0) {
			currentType = TYPE_COMMON;
		}else if(pageTransformer instanceof CardTransformer1){
			currentType = TYPE_SOFT;
		}else if(pageTransformer instanceof CardTransformer2){
			currentType = TYPE_FORWARD;
		}else if(pageTransformer instanceof CardTransformer3){
			currentType = TYPE_MIX;
		}else if(pageTransformer instanceof CardTransformer4){
			currentType = TYPE_ROTATEY;
		}else if(pageTransformer instanceof CardTransformer5){
			currentType = TYPE_ROTATEXY;
		}else if(pageTransformer instanceof CardTransformer6){
			currentType = TYPE_TOPTOBOTTOM;
		}else if(pageTransformer instanceof CardTransformer7){
			currentType = TYPE_ROTATEYINVERT;
		}else if(pageTransformer instanceof CardTransformer8){
			currentType = TYPE_ROTATEXYINVERT;
		}else if(pageTransformer instanceof CardTransformer9){
			currentType = TYPE_TOPTOBOTTOMINVERT;
		}else if(pageTransformer instanceof CardTransformer10){
			currentType = TYPE_CUR;
		}else if(pageTransformer instanceof CardTransformer11){
			currentType = TYPE_MARK;
		}else if(pageTransformer instanceof CardTransformer12){
			currentType = TYPE_DZ_SOFT;
		}else if(pageTransformer instanceof CardTransformer13){
			currentType = TYPE_X_SOFT;
		}
		return currentType;
	}



	public ViewPager getViewPager() {
		return viewPager;
	}

	public void updateData(List<BannerItem> datas){
		if (adapter != null) {
			adapter.updateData(datas);
		}
	}

	public void refresh() {
		if (adapter != null) {
			adapter.refresh();
		}
	}

	public List<BannerItem> getData(){
		return adapter.getData();
	}




	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The hasMessages check keeps a second loop from starting alongside a pending one, which
		// would double the paging speed.
		if (autoPlay && !autoPlayHandler.hasMessages(0)) {
			autoPlayHandler.sendEmptyMessageDelayed(0, autoPlayInterval);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing pending messages ends the auto-play loop while detached, so no page moves on a
		// view that is off screen.
		autoPlayHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Any exception thrown while measuring is caught and ignored.
		try{
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		} catch (Exception ex) {
		}
	}


}
