package com.sina.mgp.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity that shows levels (fragments) in one container of its layout: preContentView gives
 * the layout, getRootContentId the container, initFragment adds the first level. Back leaves the
 * current level, and from the first one finishes through finishActivity.
 */
public abstract class BaseLevelFragmentActivity extends FragmentActivity {
	protected AbstractLevelFragment currentFragment;

	public abstract int getRootContentId();

	public abstract int preContentView();

	protected abstract void initFragment();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(preContentView());
		// On recreation the fragment manager restores the levels, so adding the first one again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	/** Shows the fragment as the next level. */
	public void add(AbstractLevelFragment fragment) {
		android.support.v4.app.FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		if (currentFragment != null) {
			// The first level stays off the back stack, so back from it goes to finishActivity.
			// Every later level is one entry.
			transaction.addToBackStack(null);
		}
		transaction.replace(getRootContentId(), fragment).commit();
		// The latest level added.
		currentFragment = fragment;
	}

	@Override
	public void onBackPressed() {
		// An entry means a later level is showing and back pops it; none means the first level is
		// showing.
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			super.onBackPressed();
		} else {
			finishActivity();
		}
	}

	/** Leaves the first level; subclasses finish the activity. */
	protected void finishActivity() {
		currentFragment = null;
	}

	private int resource(String name, String type) {
		// Gives 0 when no resource has that name and type.
		return getResources().getIdentifier(name, type, getPackageName());
	}

	public int getId(String name) {
		return resource(name, "id");
	}

	public int getLayout(String name) {
		return resource(name, "layout");
	}
}
