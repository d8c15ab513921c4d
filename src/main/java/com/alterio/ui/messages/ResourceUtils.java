/*
 * Static helper for reading resources; it cannot be instantiated.
 */
package com.alterio.ui.messages;

import android.content.Context;
import android.support.annotation.DimenRes;

public class ResourceUtils {

    private ResourceUtils() {
    }

    /**
     * Returns a dimension resource in whole pixels.
     */
    public static int getDimen(Context context, @DimenRes int dimenId) {
        // The cast truncates the float, so 12.75 px becomes 12.
        return (int) context.getResources().getDimension(dimenId);
    }
}
