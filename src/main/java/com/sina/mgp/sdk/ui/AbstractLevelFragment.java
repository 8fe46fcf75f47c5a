package com.sina.mgp.sdk.ui;

/**
 * A fragment that is one level of a BaseLevelFragmentActivity, known by its index id.
 */
public abstract class AbstractLevelFragment extends AbstractFragment {
	protected int indexId;

	/** The index id this level was given, from its arguments when it was recreated. */
	public int getRootId() {
		// 0 means not yet known, so a level whose real id is 0 re-reads its arguments each time.
		if (indexId == 0 && getArguments() != null) {
			indexId = getArguments().getInt("rootId");
		}
		return indexId;
	}
}
