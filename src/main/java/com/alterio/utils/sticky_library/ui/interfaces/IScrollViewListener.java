/*
 * Callbacks for scroll offset changes, with new and old positions, and scroll stops.
 */
package com.alterio.utils.sticky_library.ui.interfaces;

public interface IScrollViewListener {

    void onScrollChanged(int l, int t, int oldl, int oldt);

    void onScrollStopped(boolean stopped);
}
