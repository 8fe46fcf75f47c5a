/*
 * Supplies the pages of a pager showing recommended games, one page per entry in the
 * RecommendGames list. instantiateItem inflates a page, fills its name, description, play-count
 * line, rounded poster and row of user avatars, then registers the page with the fragment's pager
 * by position. destroyItem finds the page again by that position, clears its poster and cancels
 * its image load. All resources are looked up by name through the fragment.
 */
package com.sina.mgp.sdk.ui.adapter;

import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sina.mgp.framework.utils.UIUtil;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.bean.RecommendGame;
import com.sina.mgp.sdk.bean.RecommendGames;
import com.sina.mgp.sdk.bean.User;
import com.sina.mgp.sdk.ui.fragment.RecommendGameFragment;
import com.sina.mgp.sdk.widget.JazzyViewPager;
import com.sina.mgp.sdk.widget.OutlineContainer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.List;

public class RecommendAdapter extends PagerAdapter {

	private RecommendGameFragment hotGameFragment = null;
	private RecommendGames recommendGames = null;
	private LayoutInflater inflater = null;

	public RecommendAdapter(RecommendGameFragment fragment, RecommendGames hotGames2) {
		hotGameFragment = fragment;
		recommendGames = hotGames2;
		// The inflater is taken from the fragment once here, so the fragment must already be able
		// to supply one.
		inflater = hotGameFragment.getInflater();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

		// The page is located through the pager's position map filled in instantiateItem; the
		// image cleanup runs only when the passed object is the page View.
		container.removeView(hotGameFragment.getPager().findViewFromObject(
				position));
		if (object instanceof View) {
			View view = (View) object;
			ImageView imgV = (ImageView) view
					.findViewById(hotGameFragment.getId("sinasdk_mgp_recommend_item_img"));
			// Clears the poster and asks ImageDisplayer to cancel work for this view before the
			// page is dropped.
			imgV.setImageDrawable(null);
			ImageDisplayer.cancel(imgV);
			((JazzyViewPager) container).removeView(view);
			Log.i("test", "destroyItem:" + position);
		}

	}

	@Override
	public int getCount() {
		return recommendGames.getRecommendGames().size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		View view = inflater.inflate(
				hotGameFragment.getLayout("sinasdk_mgp_recommend_item"), null);

		ViewHolder holder = createHolder(view);
		RecommendGame hotGame = (RecommendGame) recommendGames.getRecommendGames().get(position);

		// Line choice: friendPlayTotal 3 shows the friend-count text with 3; friendPlayTotal 0 and
		// userPlayTotal 0 shows the empty text; friendPlayTotal 0 and userPlayTotal 12 shows the
		// total text with 12.
		if (hotGame.getGame().getFriendPlayTotal() != 0) {
			holder.friendNumTv.setText(hotGameFragment.getString(hotGameFragment.getString("sinasdk_mgp_recommend_play_friend_num"), hotGame.getGame().getFriendPlayTotal() ));
		} else if (hotGame.getGame().getUserPlayTotal() == 0) {
			holder.friendNumTv.setText(hotGameFragment.getString(hotGameFragment.getString("sinasdk_mgp_recommend_play_total_empty")));
		} else {
			holder.friendNumTv.setText( hotGameFragment.getString(hotGameFragment.getString("sinasdk_mgp_recommend_play_total_num"), hotGame.getGame().getUserPlayTotal()));
		}

		holder.gameNameTv.setText(hotGame.getGame().getAppName());
		
		holder.descTv.setText(hotGame.getGame().getAppDesc());

		DisplayImageOptions options = ImageDisplayer.getRoundOption(holder.iconView, 12,
				hotGameFragment.getDrawable("sinasdk_mgp_icon_default2"));
	
		ImageDisplayer.load(holder.iconView, hotGame.getGame().getAppPosterUrl(),
				options, null);

		// Registers the page so destroyItem can find it by position later.
		hotGameFragment.getPager().setObjectForPosition(view, position);

		// Empties the avatar row before adding one view per user.
		holder.userGroup.removeAllViews();
		List<User> users = hotGame.getUsers();
		int pointMarginRight =
	              hotGameFragment.getResources().getDimensionPixelSize(hotGameFragment.getDimen("sinasdk_mgp_recommend_point_margin1"));
		// Each avatar is a square of the sinasdk_mgp_recommend_img_user size, and only avatars
		// after the first get a left margin, so the gap falls between avatars. A null user list
		// leaves the row empty.
		for(int i = 0 ; users != null && i < users.size(); i++){
			 User user = users.get(i);
			 
			View userView = userToView(user);
			int size = hotGameFragment.getResources().getDimensionPixelSize(hotGameFragment.getDimen("sinasdk_mgp_recommend_img_user"));
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			if(i == 0){
			   params.setMargins(0, 0, 0, 0);
			} else {
			   params.setMargins(pointMarginRight, 0, 0, 0);
			}
			userView.setLayoutParams(params);
			holder.userGroup.addView(userView);
		}
		container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);

		return view;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// the pager may wrap each page in an OutlineContainer
		if (view instanceof OutlineContainer) {
			return ((OutlineContainer) view).getChildAt(0) == object;
		} else {
			return view == object;
		}
	}

	static class ViewHolder {
		public LinearLayout layout;
		public TextView descTv;
		public ImageView iconView;
		public LinearLayout userGroup;
		public TextView gameNameTv;
		public TextView friendNumTv;
	}

	/**
	 * Makes the poster a square whose side is the screen width less the item's left and right
	 * margins and paddings. The layout gets that width and a height shorter by the icon-bottom
	 * dimension. With a 1080 px screen and 30, 30, 15 and 15 px insets the side is 990 px, and a
	 * 60 px icon-bottom gives a 930 px tall layout.
	 */
	private ViewHolder createHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.layout = (LinearLayout) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_layout"));
		holder.iconView = (ImageView) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_img"));
		ViewGroup.LayoutParams layoutParams = holder.iconView.getLayoutParams();
		int  widthValue = UIUtil.getInstance().getmScreenWidth()
			    - UIUtil.getInstance().getDipToPx(hotGameFragment.getDimen("sinasdk_mgp_recommend_item_margin_left"))
			    -UIUtil.getInstance().getDipToPx(hotGameFragment.getDimen("sinasdk_mgp_recommend_item_margin_right"))
			    - UIUtil.getInstance().getDipToPx(hotGameFragment.getDimen("sinasdk_mgp_recommend_item_padding_left"))
			    - UIUtil.getInstance().getDipToPx(hotGameFragment.getDimen("sinasdk_mgp_recommend_item_padding_right"))
				;
		layoutParams.width = widthValue;
		layoutParams.height =  widthValue;
		holder.iconView.setLayoutParams(layoutParams);
		
		ViewGroup.LayoutParams layoutParamsLayout = holder.layout.getLayoutParams();
		layoutParamsLayout.width =  widthValue;
		layoutParamsLayout.height =  widthValue
			-  UIUtil.getInstance().getDipToPx(hotGameFragment.getDimen("sinasdk_mgp_recommend_item_icon_bottom"));
		    
		holder.layout.setLayoutParams(layoutParamsLayout);
		
		holder.gameNameTv = (TextView) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_appname"));
		holder.userGroup = (LinearLayout) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_group"));
		holder.friendNumTv = (TextView) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_playnum"));
		holder.descTv = (TextView) view.findViewById(hotGameFragment
				.getId("sinasdk_mgp_recommend_item_desc"));

		return holder;
	}
	
	/**
	 * Inflates an ImageView avatar only for a non-null user, then loads the user's icon with
	 * rounded options and the user placeholder drawable.
	 */
	private View userToView(User user) {
		ImageView iconImg = null;
		if (user != null) {
			iconImg = (ImageView) inflater.inflate(
					hotGameFragment.getLayout("sinasdk_mgp_recommend_user"), null);
		}
		DisplayImageOptions options = ImageDisplayer
				.getRoundOption(iconImg, 5, hotGameFragment.getDrawable("sinasdk_mgp_icon_user"));
		ImageDisplayer.load(iconImg, user.getUserIcon(), options, null);
		return iconImg;
	}
}
