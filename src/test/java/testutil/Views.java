package testutil;

import android.view.View;
import android.view.ViewGroup;

/** Looks through a view tree. */
public final class Views {
	private Views() {
	}

	/** The first view of the type in the tree, depth first; null when there is none. */
	public static <T extends View> T first(View root, Class<T> type) {
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = first(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}
}
