/*
 * Turns epoch-millisecond timestamps into day labels: a localized today string, a capitalized
 * yesterday string, or else a day-month-year date joined with the localized of. It also builds a
 * numeric key that is equal for timestamps on the same calendar day. All of it uses the default
 * locale and time zone.
 */
package com.alterio.ui.messages;

import android.content.Context;
import android.text.format.DateUtils;

import com.alterio.R;
import com.alterio.helper.TextHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;

public class TimeUtils {

    private TimeUtils() {
    }

    public static String getDate(Context context, long timeInMillis) {
        // Today
        if (DateUtils.isToday(timeInMillis)) {
            return context.getString(R.string.date_days_today);
        }

        // Yesterday
        if (dayIsYesterday(new DateTime(timeInMillis))) {
            String yesterday = context.getString(R.string.yesterday);
            return TextHelper.capitalize(yesterday);
        }

        // Other dates: the "%$s" placeholder is replaced by the localized "of" after formatting
        return new SimpleDateFormat("d '%$s' MMMM '%$s' yyyy", Locale.getDefault())
                .format(new Date(timeInMillis))
                .replace("%$s", context.getString(R.string.of));
    }

    /**
     * Truncating both sides to midnight makes any time on the previous day match, for example
     * 23:59 yesterday.
     */
    private static boolean dayIsYesterday(DateTime dt) {
        DateTime startOfYesterday = new DateTime().withTimeAtStartOfDay().minusDays(1);
        return dt.withTimeAtStartOfDay().isEqual(startOfYesterday);
    }

    /**
     * For example, 5 March 2024 formats as 05032024 and parses to 5032024; keys are not
     * chronological, since 31012024 exceeds 01022024.
     */
    public static long getDateAsHeaderId(long timeInMillis) {
        // Unique identifier format: ddMMyyyy (day + month + year) as integer
        return Long.parseLong(new SimpleDateFormat("ddMMyyyy", Locale.getDefault())
                .format(new Date(timeInMillis)));
    }
}
