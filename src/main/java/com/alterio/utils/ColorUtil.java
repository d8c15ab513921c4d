/*
 * Returns the colour with its alpha byte replaced by the given value, or the colour unchanged if
 * that fails.
 */
package com.alterio.utils;

import android.support.v4.graphics.ColorUtils;

public class ColorUtil {

    public static int getColorWithOpacity(int color, int opacityPercentage) {
        try {
            return ColorUtils.setAlphaComponent(color, opacityPercentage);
        } catch (Exception e){
            e.printStackTrace();
        }
        return color;
    }
}
