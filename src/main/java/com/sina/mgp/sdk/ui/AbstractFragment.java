/*
 * A shared base fragment builds its root view once through initView, runs AnnotationViewParser
 * over itself, and reuses that cached view whenever the fragment's view is re-created.
 * onActivityCreated calls initData the first time and refreshData on every later call, and
 * onDestroy hands cleanup to release. Subclasses look up views and resource ids by name. Those
 * lookups use the context stored in onAttach, or the Session context before the fragment is
 * attached.
 */
package com.sina.mgp.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sina.mgp.framework.annotation.ViewInjectable;
import com.sina.mgp.framework.annotation.parser.AnnotationViewParser;
import com.sina.mgp.framework.log.Log;
import com.sina.mgp.sdk.Session;

/**
 * Root Fragment of the Framework
 */
public abstract class AbstractFragment extends Fragment implements ViewInjectable{
	
	/**
	 * Becomes true after the first initData, so later onActivityCreated calls go to refreshData
	 * instead of initializing twice.
	 */
	protected boolean inited;
	
	protected LayoutInflater inflater;
	
	/**
	 * Root view built once by initView and kept after onDestroyView, so a new onCreateView returns
	 * this same instance.
	 */
	protected View view;
	
	/**
	 * Set in onAttach and null before it; the resource lookups below check it and fall back to the
	 * Session context.
	 */
	protected Context context;
	
	protected abstract View initView(LayoutInflater inflater);
	
	protected abstract void initData(Bundle savedInstanceState);
	
	protected abstract void release();
	
    public AbstractFragment(){

    }
    
    /**
     * Stores the bundle as fragment arguments, so subclasses can read it later through
     * getArguments.
     */
    public AbstractFragment(Bundle bd)
    {
    	setArguments(bd);
    }
    
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup group, Bundle savedInstanceState) {
		
        this.inflater=inflater;
    	
        if (view==null)
        {
        	view=initView(inflater);
        	// Parsing runs only after view is assigned, because view lookups such as findView
        	// search inside view.
        	AnnotationViewParser parser=new AnnotationViewParser();
			parser.parse(this);
        }
        else if (view.getParent()!=null)
        {
        	// the cached view is reused, so detach it from its previous parent first
        	((ViewGroup)view.getParent()).removeView(view);
        }
        Log.i("onCreateView");
        return view;
    }
	
	@Override
	public void onAttach(Activity activity) {

		super.onAttach(activity);
		this.context=this.getActivity();
	}  
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		// Only the first activity creation initializes; re-creating the view on the same instance
		// refreshes instead.
		if (this.inited==false)
		{
			initData(savedInstanceState);
			this.inited=true;
		}
		else
		{
			refreshData();
		}
		Log.i("onActivityCreated");
	}
	
	@Override
	public void onDestroyView() {

		super.onDestroyView();
		

		Log.i("****************");
		Log.i("onDestroyView");
	}
	
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		Log.i("****************");
		Log.i("onCreate");
	}
	

	@Override
	public void onDestroy() {

		super.onDestroy();
		// release runs once per instance here, not in onDestroyView, matching the cached view that
		// outlives its views.
		release();
		Log.i("onDestroy");
	}
	
	@Override
	public void onDetach() {

		super.onDetach();
		Log.i("onDetach");
	}
	
	
	/**
	 * The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
	 * assignment; view must already be built by onCreateView.
	 */
	protected <T> T findViewById( int id){
		return ((T) view.findViewById(id));
	}
	
	/**
	 * Empty by default; subclasses override it to update data when the cached view is shown again.
	 */
	public void refreshData(){}

	@Override
	public View findView(int id) {
		return view.findViewById(id);
	}

	@Override
	public View findView(String name) {
		return (View) findViewById(getId(name));
	}
	
	public LayoutInflater getInflater() {
		return inflater;
	}
	
	/**
	 * Resolves a resource name to its id; getIdentifier returns 0 when no id resource has that
	 * name.
	 */
	public int getId(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "id", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "id", Session.getInstance().getmContext().getPackageName());
		}
	}
	
	/**
	 * Returns the string resource's id, not its text; the later getters likewise return ids, 0 if
	 * missing.
	 */
	public int getString(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "string", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "string", Session.getInstance().getmContext().getPackageName());
		}
	}
	
	public int getLayout(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "layout", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "layout", Session.getInstance().getmContext().getPackageName());
		}
	}
	
	public int getColor(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "color", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "color", Session.getInstance().getmContext().getPackageName());
		}
	}
	
	public int getDrawable(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "drawable", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "drawable", Session.getInstance().getmContext().getPackageName());
		}
	}
	
	public int getDimen(String name)
	{
		if (context!=null)
		{
			return context.getApplicationContext().getResources().getIdentifier(name, "dimen", context.getPackageName());
		}
		else
		{
			return Session.getInstance().getmContext().getResources().getIdentifier(name, "dimen", Session.getInstance().getmContext().getPackageName());
		}
	}

}
