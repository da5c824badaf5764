// Stand-in for the pull-to-refresh library's loading-label interface: the one setter callers use.
package com.handmark.pulltorefresh.library;

public interface ILoadingLayout {

	/** Sets the "last updated" text shown in the loading header while a refresh runs. */
	void setLastUpdatedLabel(CharSequence label);
}
