/*
 * Wraps the styled attributes that a Context resolves for one AttributeSet and styleable array,
 * and reads resource ids from them until recycle releases the TypedArray.
 */
package com.alterio.utils.sticky_library.provider;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.StyleableRes;
import android.util.AttributeSet;

import com.alterio.utils.sticky_library.provider.interfaces.IResourceProvider;

import javax.annotation.ParametersAreNonnullByDefault;

@ParametersAreNonnullByDefault
public class ResourceProvider implements IResourceProvider {

    private final TypedArray mTypeArray;

    public ResourceProvider(Context context, AttributeSet attrs, @StyleableRes int[] styleable) {
        this.mTypeArray = context.obtainStyledAttributes(attrs, styleable);
    }

    @Override
    public int getResourceId(@StyleableRes int id) {
        // Returns 0 when the attribute is unset or holds no resource id.
        return mTypeArray.getResourceId(id, 0);
    }

    @Override
    public void recycle() {
        // The TypedArray must not be read after this, so every getResourceId call must come before
        // recycle.
        mTypeArray.recycle();
    }
}
