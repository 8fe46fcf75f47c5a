/*
 * Shows a pager of recommended games for an app key, with a blurred full-screen poster behind it
 * and a row of dots for the current page. setAppKey puts the key into the arguments, and onCreate
 * reads it back. initData positions the dot row and then requests the list. A non-empty result
 * builds the pager, the dots and the first background. The two listener classes then fade and swap
 * the background while scrolling, move the selected dot, and prefetch the next poster. release
 * stops the pending request.
 */
package com.sina.mgp.sdk.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.sina.mgp.framework.animation.view.ViewHelper;
import com.sina.mgp.framework.annotation.ViewInject;
import com.sina.mgp.framework.annotation.log.LogUtil;
import com.sina.mgp.framework.network.HttpCachePolicy;
import com.sina.mgp.framework.network.other.ErrorObject;
import com.sina.mgp.framework.network.other.HttpListener;
import com.sina.mgp.framework.utils.SystemApiUtil;
import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.Session;
import com.sina.mgp.sdk.api.RecommendAPI;
import com.sina.mgp.sdk.bean.RecommendGame;
import com.sina.mgp.sdk.bean.RecommendGames;
import com.sina.mgp.sdk.ui.AbstractLevelFragment;
import com.sina.mgp.sdk.ui.adapter.RecommendAdapter;
import com.sina.mgp.sdk.utils.WeiboUtil;
import com.sina.mgp.sdk.widget.JazzyViewPager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.sina.mgp.sdk.BitmapBlurrer;

public class RecommendGameFragment extends AbstractLevelFragment {
	@ViewInject(resId = "sinasdk_mgp_recommend_pager")
	JazzyViewPager pager;
	@ViewInject(resId = "sinasdk_mgp_recommend_img_bg")
	ImageView recommendBg;
	@ViewInject(resId = "sinasdk_mgp_recommend_layout_point")
	ViewGroup pointLayout;
	@ViewInject(resId = "sinasdk_mgp_loadding")
	View loaddingView;

	String appkey;
	/**
	 * Set only from a non-empty successful response; initViewPager, the click handler and both
	 * listeners read it without null checks.
	 */
	RecommendGames recommendGames;
	int num = 0;

	private DisplayImageOptions downloadOptions = null;
	private DisplayImageOptions displayOptions = null;
	RecommendAPI rApi = null;

	public JazzyViewPager getPager() {
		return pager;
	}

	/**
	 * 计算point布局的位置（topMargin）
	 */
	private ViewGroup.LayoutParams calculatePointHeight() {
		int item_margin_left = UIUtil.getInstance().getDipToPx(
				this.getDimen("sinasdk_mgp_recommend_item_margin_left"));
		int item_margin_right = UIUtil.getInstance().getDipToPx(
				this.getDimen("sinasdk_mgp_recommend_item_margin_right"));
		int item_bottom_height = UIUtil.getInstance().getDipToPx(
				this.getDimen("sinasdk_mgp_recommend_item_bottom_height"));
		// The item area is screen width minus the side margins plus the bottom strip; for example
		// 720 - 20 - 20 + 60 = 740 px.
		int imagesHeight = (UIUtil.getInstance().getmScreenWidth(true)
				- item_margin_left - item_margin_right + item_bottom_height);

		// 2、布局中底部包活的高度，（icon）+blank
		int bottomHeight = UIUtil.getInstance().getDipToPx(
				this.getDimen("sinasdk_mgp_recommend_bottom"))
				+ UIUtil.getInstance().getDipToPx(
						this.getDimen("sinasdk_mgp_recommend_icon_height"));
		// 3、状态栏
		int statusBar = UIUtil.getStatusBarHeight(this.context);

		// 计算件topMargin
		int temp = (UIUtil.getInstance().getmScreenHeight(true) - statusBar
				- bottomHeight - imagesHeight)
				/ 2;
		// temp is half of the vertical space left after the status bar, the bottom block and the
		// item area. circle_margin is the smallest gap allowed between the items and the dots.
		int circle_margin = UIUtil.getInstance().getDipToPx(
				this.getDimen("sinasdk_mgp_recomend_point_margin_top"));
		int blank = 0;
		// If half of temp is smaller than the minimum, the minimum is used. For example, temp 40
		// and circle_margin 30 gives 20 < 30, so blank = imagesHeight + 40 + 30; temp 100 gives
		// imagesHeight + 100 + 50.
		if (temp / 2 < circle_margin) {
			blank = imagesHeight + temp + circle_margin;
		} else {
			blank = imagesHeight + temp + (temp / 2);
		}
		// The cast requires the dot row to sit inside a RelativeLayout. The params object is
		// changed in place and that same object is returned.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) pointLayout
				.getLayoutParams();
		lp.setMargins(0, blank, 0, 0);
		return lp;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// The dot row is placed before the request starts, so it is already in position when
		// initPoint fills it after a successful load.
		ViewGroup.LayoutParams mLayoutParams = calculatePointHeight();
		pointLayout.setLayoutParams(mLayoutParams);
		loadData();
	}

	private void loadData() {
		rApi = new RecommendAPI();
		rApi.setmHttpCachePolicy(HttpCachePolicy.Cache_Policy_UseCacheWhenFailed);
		rApi.getRecommendGame(appkey, new HttpListener<RecommendGames>() {

			@Override
			public void onSuccess(RecommendGames rGames) {
				loaddingView.setVisibility(View.GONE);
				// A null or empty result shows the empty-list message and closes the host
				// activity, so the pager code below never runs without data.
				if (rGames != null && rGames.getRecommendGames().size() > 0) {
					recommendGames = rGames;
					// 初始化viewPager
					initViewPager();

				} else {
					Toast.makeText(Session.getInstance().getContext(),
							getString("sinasdk_mgp_recommend_empty"),
							Toast.LENGTH_SHORT).show();
					getActivity().finish();
				}

			}

			@Override
			public void onStart() {
				loaddingView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onFailure(ErrorObject erroObject) {
				// On failure only the spinner is hidden and the error text shown; the activity
				// stays open with an empty pager.
				loaddingView.setVisibility(View.GONE);
				Toast.makeText(Session.getInstance().getContext(),
						erroObject.getError(), Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Runs only after a non-empty list has been stored, so index 0 always exists here.
	 */
	final void initViewPager() {
		pager.setTransitionEffect(JazzyViewPager.TransitionEffect.RotateDown);
		pager.setAdapter(new RecommendAdapter(this, recommendGames));
		pager.setOnScrollListener(new OnScrolledListenerImpl());
		pager.setOnPageChangeListener(new OnPageChangeListenerImpl());
		pager.setOnClickListener(new JazzyViewPager.OnClickListener() {

			@Override
			public void click(int position) {
				// If the game is installed it is opened. Otherwise, a Weibo client at or above the
				// game's minimum version code opens the detail link, an older client opens the
				// Weibo URL in its web view, and with no client the URL goes to the default
				// browser.
				RecommendGame item = recommendGames.getRecommendGames().get(
						position);

				if (SystemApiUtil.isAppInstall(Session.getInstance()
						.getContext().getPackageManager(), item.getGame()
						.getPackageName())) {
					SystemApiUtil.open(Session.getInstance().getContext(),
							item.getGame().getPackageName());
				} else {
					if (SystemApiUtil.isAppInstall(Session.getInstance()
							.getContext().getPackageManager(),
							"com.sina.weibo")) {
						int vCode1 = SystemApiUtil.versionCode(Session
								.getInstance().getContext()
								.getPackageManager(), "com.sina.weibo");
						if (vCode1 >= item.getGame().getWeiboMinVcode()) {
							getActivity().startActivity(
									WeiboUtil.initDetailIntent(item.getGame()
											.getLink()));
						} else {
							getActivity().startActivity(
									WeiboUtil.initWebViewIntent(item.getGame()
											.getWeiboUrl()));
						}
					} else {
						WeiboUtil.forwordDefaultBrowserIntent(getActivity(),
								item.getGame().getWeiboUrl());
					}
				}

			}
		});
		// initIndexCircle
		initPoint(recommendGames.getRecommendGames().size());

		// 设置背景
		ViewGroup.LayoutParams vlp = recommendBg.getLayoutParams();
		// The visible background is stretched to the full screen size.
		vlp.width = UIUtil.getInstance().getmScreenWidth();
		vlp.height = UIUtil.getInstance().getmScreenHeight();
		recommendBg.setLayoutParams(vlp);
		// This ImageView is never added to the layout; it only serves as the load target so that
		// the second poster is fetched ahead of time.
		ImageView background = new ImageView(this.context);
		background.setLayoutParams(new ViewGroup.LayoutParams(UIUtil
				.getInstance().getmScreenWidth(), UIUtil.getInstance()
				.getmScreenHeight()));
		// The first game's poster is shown through the blurring display options.
		ImageDisplayer
				.load(recommendBg,
						recommendGames.getRecommendGames().get(0).getGame()
								.getAppPosterUrl(), this.getDisplayOptions(),
						null);
		// 下载第二张图片
		if (recommendGames.getRecommendGames().size() > 1) {
			ImageDisplayer.load(
					background,
					recommendGames.getRecommendGames().get(1).getGame()
							.getAppPosterUrl(), this.getDownloadOptions(), null);
		}

	}

	/**
	 * 获取options displayOptions
	 */
	private DisplayImageOptions getDisplayOptions() {
		if (displayOptions == null) {
			// Built once and reused. The blurrer works at half the screen size, decoding uses
			// RGB_565 with power-of-two sampling, and the loading, empty and failure images are
			// transparent.
			displayOptions = ImageDisplayer
					.getDefaultOption(
							new BitmapBlurrer(this.context, UIUtil.getInstance()
									.getmScreenWidth() / 2, UIUtil
									.getInstance().getmScreenHeight() / 2),
							new SimpleBitmapDisplayer(), Bitmap.Config.RGB_565,
							ImageScaleType.IN_SAMPLE_POWER_OF_2,
							android.R.color.transparent,
							android.R.color.transparent,
							android.R.color.transparent);
		}
		return displayOptions;
	}

	/**
	 * 获取options downloadOptions
	 */
	private DisplayImageOptions getDownloadOptions() {
		// Same decode settings as the display options, but with the CacheOnlyDisplayer handler,
		// used for cache prefetching.
		if (downloadOptions == null) {
			downloadOptions = ImageDisplayer
					.getDefaultOption(
							new BitmapBlurrer(this.context, UIUtil.getInstance()
									.getmScreenWidth() / 2, UIUtil
									.getInstance().getmScreenHeight() / 2),
							new ImageDisplayer.CacheOnlyDisplayer(), Bitmap.Config.RGB_565,
							ImageScaleType.IN_SAMPLE_POWER_OF_2,
							android.R.color.transparent,
							android.R.color.transparent,
							android.R.color.transparent);
		}
		return downloadOptions;
	}

	@Override
	protected View initView(LayoutInflater inflator) {
		// Inflated with no parent, so the root layout params in the XML are not applied here.
		return inflator.inflate(this.getLayout("sinasdk_mgp_recommend"), null);
	}

	/**
	 * viewpager监听
	 * 
	 */
	class OnScrolledListenerImpl implements JazzyViewPager.OnScrollListener {

		/**
		 * True while the background shows the poster of the page at position, false once the next
		 * page's poster has been loaded. The poster is reloaded only when the offset crosses the
		 * halfway mark, not on every scroll event.
		 */
		boolean isChange = true;

		private OnScrolledListenerImpl() {
		}

		@Override
		public void onScrolled(int position, JazzyViewPager.Direction direction,
				float offsetPercent) {

			// Past halfway, alpha rises from 0 back to 1; an offset of 0.75 gives 2 * 0.25 = 0.5.
			// An offset of exactly 0 matches neither branch and leaves the alpha unchanged.
			if (offsetPercent >= 0.5) {
				ViewHelper.setAlpha(recommendBg,
						(float) (2 * (offsetPercent - 0.5)));

				// On the last page there is no next poster, so the guard keeps position + 1 within
				// the list.
				if (isChange
						&& position < recommendGames.getRecommendGames()
								.size() - 1) {

					setBackGroud(recommendGames.getRecommendGames()
							.get(position + 1).getGame().getAppPosterUrl());

				}

				isChange = false;
			} else if (offsetPercent > 0.0 && offsetPercent < 0.5) {
				// Before halfway, alpha falls from 1 to 0; an offset of 0.25 gives 0.5. The image
				// is therefore swapped at the midpoint, where the background is fully transparent.
				ViewHelper.setAlpha(recommendBg,
						1 - 2 * (offsetPercent));
				// Scrolling back below halfway after a swap restores the current page's poster.
				if (!isChange) {
					setBackGroud(recommendGames.getRecommendGames()
							.get(position).getGame().getAppPosterUrl());

				}

				isChange = true;
			}

		}

		private void setBackGroud(String appPosterUrl) {
			ImageDisplayer.load(recommendBg, appPosterUrl,
					getDisplayOptions(), null);

		}

	}

	class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

		private OnPageChangeListenerImpl() {
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// The dot is moved first. Then the poster after the selected page is prefetched, but
			// only if the memory cache lookup against recommendBg misses, which avoids a second
			// download.
			changeCircle(position);
			if (position + 1 < recommendGames.getRecommendGames().size()) {
				String appUrl = recommendGames.getRecommendGames()
						.get(position + 1).getGame().getAppPosterUrl();
				if (!ImageDisplayer.isMemCached(recommendBg, appUrl)) {
					// A detached ImageView, as in initViewPager, used only as the target for the
					// prefetch load.
					ImageView background = new ImageView(context);
					background
							.setLayoutParams(new ViewGroup.LayoutParams(
									UIUtil.getInstance().getmScreenWidth(),
									UIUtil.getInstance().getmScreenHeight()));

					ImageDisplayer.load(background, appUrl,
							getDownloadOptions(), null);

				}
			}
		}

	}

	/**
	 * 初始化circle点
	 */
	private void initPoint(int length) {
		// This left margin is applied to every dot except the first, so the row has no leading
		// gap.
		int margin = context.getResources().getDimensionPixelSize(
				this.getDimen("sinasdk_mgp_recommend_point_margin1"));
		// One dot is made per game. The first starts selected, matching page 0 shown by default.
		for (int i = 0; i < length; i++) {
			ImageView point = (ImageView) inflater.inflate(
					this.getLayout("sinasdk_mgp_point"), null);

			if (i == 0) {
				int width = context.getResources().getDimensionPixelSize(
						this.getDimen("sinasdk_mgp_recommend_point_width"));

				LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
						width, width);
				clp.setMargins(0, 0, 0, 0);
				point.setLayoutParams(clp);
				point.setImageResource(this
						.getDrawable("sinasdk_mgp_point_select"));

			} else {
				int width = context.getResources().getDimensionPixelSize(
						this.getDimen("sinasdk_mgp_recommend_point_width"));

				LinearLayout.LayoutParams clp = new LinearLayout.LayoutParams(
						width, width);
				clp.setMargins(margin, 0, 0, 0);
				point.setLayoutParams(clp);
				point.setImageResource(this.getDrawable("sinasdk_mgp_point"));
			}
			this.pointLayout.addView(point);
		}

	}

	/**
	 * 改变点的状态
	 * 
	 * @param position
	 *            当前在第几个位置
	 */
	private void changeCircle(int position) {
		ViewGroup mPoint = this.pointLayout;

		// Exactly one dot, the one matching position, gets the selected image; a position past the
		// child count leaves every dot unselected.
		int childCount = mPoint.getChildCount();
		for (int i = 0; i < childCount; i++) {
			ImageView mImg = (ImageView) mPoint.getChildAt(i);
			if (i == position) {
				mImg.setImageResource(this
						.getDrawable("sinasdk_mgp_point_select"));
			} else {
				mImg.setImageResource(this.getDrawable("sinasdk_mgp_point"));
			}
		}
	}

	@Override
	protected void release() {
		// rApi is still null if initData never ran, for example when the view was never created.
		if (rApi != null) {
			rApi.stop();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception while reading the arguments is printed and ignored, leaving appkey null;
		// the null key is then logged and used for the request.
		try {
			if (getArguments() != null) {

				appkey = getArguments().getString("SNG_RECOMMEND_APPKEY");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtil.d("appkey:" + appkey);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Must be called before the fragment is added, because setArguments rejects a fragment that is
	 * already active. The index goes both into the arguments under "rootId" and into the indexId
	 * field.
	 */
	public void setAppKey(int indexId, String appKey) {
		Bundle bundle = new Bundle();
		bundle.putInt("rootId", indexId);
		bundle.putString("SNG_RECOMMEND_APPKEY", appKey);
		this.setArguments(bundle);
		this.indexId = indexId;
	}
}
