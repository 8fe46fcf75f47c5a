/*
 * A base for list adapters that holds the list and answers count, item and id by position. It also
 * resolves the app's resources by name, so rows can find their views, layouts and drawables.
 */
package com.sina.mgp.sdk.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * An adapter over a list, with resource lookups by name for its rows.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter {
	protected final Context mContext;
	protected final LayoutInflater mInflater;
	protected List<T> mList;

	public ArrayListAdapter(Context context) {
		// Starting with an empty ArrayList makes getCount 0 before any data arrives.
		this(context, new ArrayList<T>());
	}

	public ArrayListAdapter(Context context, List<T> list) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mList = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here.
		return mList == null ? 0 : mList.size();
	}

	@Override
	public T getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it moves with the item when the list changes.
		return position;
	}

	private int resource(String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return mContext.getResources().getIdentifier(name, type, mContext.getPackageName());
	}

	protected int getId(String name) {
		return resource(name, "id");
	}

	protected int getLayout(String name) {
		return resource(name, "layout");
	}

	protected int getDrawable(String name) {
		return resource(name, "drawable");
	}
}
