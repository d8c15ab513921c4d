/*
 * Static view helpers: setting a progress bar's value, animated where supported, and converting dp
 * to pixels.
 */
package com.alterio;

import android.content.Context;
import android.os.Build;
import android.widget.ProgressBar;

public class UIUtils {

    /**
     * Sets the progress, animated where the platform allows it (API 24+).
     */
    public static void setProgressProgressBar(ProgressBar progressBar, int progress) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            progressBar.setProgress(progress, true);
        } else {
            progressBar.setProgress(progress);
        }
    }

    public static int getPxFromDp(Context context, int dp) {
        // Scales by display density and rounds; for example, 10 dp at density 1.5 gives 15 px, and
        // 3 dp gives 4.5, rounded to 5.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
