/*
 * Reads styleable resource ids and releases the attributes that back them.
 */
package com.alterio.utils.sticky_library.provider.interfaces;

import android.support.annotation.StyleableRes;

public interface IResourceProvider {
    int getResourceId(@StyleableRes int id);

    void recycle();
}
