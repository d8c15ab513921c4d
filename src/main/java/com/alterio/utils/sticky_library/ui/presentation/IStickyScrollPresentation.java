/*
 * Sets up header and footer views by id, pins them at scroll offsets, and releases them.
 */
package com.alterio.utils.sticky_library.ui.presentation;

public interface IStickyScrollPresentation {

    void initHeaderView(int headerViewId);

    void initFooterView(int footerViewId);

    void stickHeader(int scrollY);

    void stickFooter(int diff);

    void freeHeader();

    void freeFooter();
}
