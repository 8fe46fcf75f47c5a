/*
 * Renders each PayInfo as one list row showing a title, an icon, an optional tag icon and an
 * optional notice. Rows are recycled through a Holder kept in the view's tag, so getView sets
 * every changing property on each call. The last position gets a different background and no
 * divider line.
 */
package com.sina.mgp.sdk.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sina.mgp.framework.animation.view.ViewHelper;
import com.sina.mgp.sdk.ImageDisplayer;
import com.sina.mgp.sdk.bean.PayInfo;

import java.util.List;

public class PayAdapter extends ArrayListAdapter<PayInfo> {

	public PayAdapter(Context context) {
		super(context);
	}

	public PayAdapter(Context context, List<PayInfo> mList) {
		super(context, mList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		PayInfo payInfo = getItem(position);
		Holder holder = null;
		// A fresh row is inflated and its child views are looked up once; a recycled row reuses
		// the Holder stored in its tag.
		if (convertView == null) {
			convertView = mInflater.inflate(getLayout("sinasdk_pay_item"), null);
			holder = createHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();

		}
		// Both branches set visibility because a recycled row may still show the previous item's
		// notice or tag icon.
		if(TextUtils.isEmpty(payInfo.getPayNotice())){
			holder.tvNotice.setVisibility(View.GONE);
		} else {
			holder.tvNotice.setVisibility(View.VISIBLE);
			holder.tvNotice.setText(payInfo.getPayNotice());
		}
		
		if(TextUtils.isEmpty(payInfo.getPayTypeTagUrl())){
			holder.iconTagView.setVisibility(View.GONE);	
		} else {
			holder.iconTagView.setVisibility(View.VISIBLE);
			ImageDisplayer.load(holder.iconTagView,
					payInfo.getPayTypeTagUrl(), android.R.color.transparent);
		}
		
		ImageDisplayer.load(holder.iconView, payInfo.getPayIconUrl(),
				android.R.color.transparent);

		holder.tvSubject.setText(payInfo.getPayTitle());
		// With three items, position 2 is last: it takes the bottom background and hides
		// view_line, while positions 0 and 1 keep the line.
		if(position == getCount() - 1){
			holder.container.setBackgroundResource(getDrawable("sinasdk_mgp_pay_focus_bottom"));
			holder.lineView.setVisibility(View.GONE);
		} else {
			holder.container.setBackgroundResource(getDrawable("sinasdk_mgp_pay_focus"));
			holder.lineView.setVisibility(View.VISIBLE);
		}

		return convertView;
	}

	private Holder createHolder(View convertView) {
		Holder holder = new Holder();
		holder.container = (ViewGroup) convertView
				.findViewById(getId("viewgourp_container"));
		holder.iconView = (ImageView) convertView.findViewById(getId("iv_icon"));

		holder.iconTagView = (ImageView) convertView
				.findViewById(getId("iv_tag"));
				
		holder.tvSubject = (TextView) convertView
				.findViewById(getId("tv_subject"));
		holder.tvNotice = (TextView) convertView
				.findViewById(getId("tv_notice"));
		holder.lineView =  convertView.findViewById(getId("view_line"));
		
		// The tag icon is scaled to 80% once, when the holder is built, and keeps that scale
		// whenever the row is reused.
		ViewHelper.setScaleX(holder.iconTagView, 0.8f);
		ViewHelper.setScaleY(holder.iconTagView, 0.8f);

		return holder;
	}

	static class Holder {
		public ViewGroup container;
		public ImageView iconView;
		public ImageView iconTagView;
		public View lineView;
		public TextView tvSubject;
		public TextView tvNotice;
	}
}
