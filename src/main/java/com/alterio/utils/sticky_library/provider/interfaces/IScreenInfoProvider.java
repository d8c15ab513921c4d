/*
 * Supplies the screen's width and height to its callers as integers.
 */
package com.alterio.utils.sticky_library.provider.interfaces;

public interface IScreenInfoProvider {

    int getScreenWidth();

    int getScreenHeight();
}
