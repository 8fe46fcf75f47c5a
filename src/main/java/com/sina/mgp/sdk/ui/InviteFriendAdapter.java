/*
 * A list adapter shows WeiboUser rows of two kinds: letter header rows, marked by user id "-1",
 * and friend rows with avatar and name. Rows are built in code, not inflated, and their child
 * views are cached in a ViewHolder on each row. getPositionForSection lets an index jump to the
 * header whose pinyin starts with the section character. setItemList only swaps the list
 * reference; it sends no change notification itself.
 */
package com.sina.mgp.sdk.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.sina.mgp.framework.utils.ScreenUtils;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.widget.ColorLinearLayout2;

import java.util.List;

public class InviteFriendAdapter extends BaseAdapter implements SectionIndexer{
	
	List<WeiboUser> itemList;
	Context mContext;
	/**
	 * Id of the placeholder avatar drawable, or 0 if no drawable has that name.
	 */
	int defaultResourceId=0;
	
	char[] charItems={'!','A','B','C','D','E','F','G','H','I','J','K','L','M','N','O','P','Q','R','S','T','U','V','W','X','Y','Z','#'};

	public InviteFriendAdapter(Context context) {
		defaultResourceId=context.getResources().getIdentifier("sinasdk_mgp_icon_user1", "drawable", context.getPackageName());
		this.mContext=context;
	}

	@Override
	public int getCount() {
		return itemList == null ? 0 : itemList.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public int getItemViewType(int position) {
		
		// A null list or a position past the end counts as type 0; the id test ignores case.
		if (itemList!=null&&itemList.size()>position&&itemList.get(position).getUserId().equalsIgnoreCase("-1")){
			return 1;
		} else {
			return 0;
		}
		
		
	}
	
	@Override
	public int getViewTypeCount() {
		// Two types match the 0 and 1 returned above, so a recycled convertView always has the
		// holder fields of its own type.
		return 2;
	}

	int dip2px(int dip){
		return ScreenUtils.dip2px(mContext, dip);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		int type=getItemViewType(position);
		
		if (convertView==null){
			holder = new ViewHolder();
			
			ColorLinearLayout2 line = new ColorLinearLayout2(mContext);
			convertView = line;
			
			if (type==0){
				line.setBackgroundDrawable(ScreenUtils.getSelector(mContext, 0xafeeee, 0x000000, 0xffafeeee, 0));
				
				ImageView image = new ImageView(mContext);
				image.setTag("circle"); //头像为圆形
				// Avatar is 70 by 50 dp, with a 20 dp left inset from the row edge.
				LinearLayout.LayoutParams imageLP = new LinearLayout.LayoutParams(dip2px(70),dip2px(50));
				image.setPadding(dip2px(20), dip2px(6), dip2px(6), dip2px(6));
				image.setLayoutParams(imageLP);
				holder.imgAvatar=image;
				line.addView(image);
				
				TextView text=new TextView(mContext);
				LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(0,LinearLayout.LayoutParams.MATCH_PARENT);
				text.setLayoutParams(textLP);
				// Zero width with weight 1 makes the name take all remaining row width.
				textLP.weight = 1;
				text.setGravity(Gravity.CENTER_VERTICAL);
				text.setTextColor(0xff000000);
				text.setPadding(dip2px(14), 0, 0, 0);
				text.setTextSize(16);
				holder.tvName=text;
				line.addView(text);
				
			} else {
				// When the header drawable is missing the id is 0, so a solid grey background is
				// used instead.
				int headerId = mContext.getResources().getIdentifier("sinasdk_contact_title", "drawable", mContext.getPackageName());
				if(headerId != 0){
					line.setBackgroundResource(headerId);
				}else{
					line.setBackgroundColor(0xff888888);
				}
				line.setGravity(Gravity.CENTER_VERTICAL);
				
				TextView text=new TextView(mContext);
				text.setShadowLayer(1, 1, 1, 0xff000000);
				LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
				text.setPadding(dip2px(6), 0, 0, 0);
				text.setTextSize(14);
				text.setTextColor(0xffffffff);
				text.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				holder.tvName=text;
				line.addView(text,textLP);
			}
			
			convertView.setTag(holder);
			
		} else {
			holder=(ViewHolder) convertView.getTag();
		}
		
		if (type==0){
			// The colour is set in both branches because a recycled row would otherwise keep the
			// previous user's colour.
			if (itemList.get(position).isInviteFlag()){
				holder.tvName.setTextColor(0xff888888);
			} else {
				holder.tvName.setTextColor(0xff000000);
			}
			holder.tvName.setText(itemList.get(position).getUserName());
			
			ImageDisplayer.load(holder.imgAvatar, itemList.get(position).getAvarar(),defaultResourceId);
		} else {
			// Appending "#" keeps substring safe on empty pinyin: "" gives "#", "zhang" gives "Z",
			// and a null pinyin becomes "null#" and gives "N".
			holder.tvName.setText((itemList.get(position).getUserNamePinyin() + "#").substring(0,1).toUpperCase());
			// A pinyin of exactly "!" marks the recent-contacts header, whose label replaces the
			// letter.
			if ("!".equalsIgnoreCase(itemList.get(position).getUserNamePinyin())){
				holder.tvName.setText("最近联系");
			}
		}
		
		return convertView;
	}
	
	@Override
	public int getPositionForSection(int section) {
		// Section 33 always maps to the top of the list.
		if (section==33){
			return 0;
		} else {
			int count = getCount();
			// Only header rows are checked, and the first whose upper-cased pinyin starts with the
			// section character wins. For example, section 66 ('B') matches a header with pinyin
			// "b". A header with empty pinyin found earlier, or no match, gives -1.
			for(int i = 0;i < count; i++){
				if (itemList.get(i).getUserId().equals("-1")){
					String pinyin = itemList.get(i).getUserNamePinyin();
					if (TextUtils.isEmpty(pinyin)){
						return -1;
					}
					char firstLetter = pinyin.toUpperCase().charAt(0);
					if (firstLetter==section) {
						return i;
					}
				}
			}
		}
		return -1;
	}
	
	@Override
	public int getSectionForPosition(int position) {
		return 0;
	}
	
	@Override
	public Object[] getSections() {
		return null;
	}

	public void setItemList(List<WeiboUser> itemList) {
		this.itemList = itemList;
	}


	/**
	 * Caches a row's child views on the row via setTag; imgAvatar stays null on header rows.
	 */
	static class ViewHolder {
		TextView tvName;
		ImageView imgAvatar;
	}
	
	
}
