/*
 * Gathers static text utilities for the Android UI. These cover null-aware string checks, number
 * formatting, gender labels, URL extraction and image filtering, a daily sentence chosen from a
 * resource array, JSON field lookup, and turning "/body/flags" strings into compiled Patterns. The
 * main path is formatUrlHashtag, which scans a text for hashtags, web URLs and market links and
 * attaches clickable, styled spans that track the click and start the matching screen. Three
 * compiled patterns are cached in static fields, and the URL pattern is shared with getUrls.
 * Hashtag clicks may be sent to a single static listener set through setListener instead of
 * opening a new screen.
 */
package com.alterio.helper;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.alterio.R;
import com.alterio.Utils;
import com.alterio.helper.image.WebResource;
import com.alterio.models.User;
import com.alterio.models.services.ServiceAppRunning;
import com.alterio.tracker.GATracker;
import com.alterio.ui.login.SignUpFragment;
import com.alterio.ui.search.SuggestionActivity;
import com.alterio.ui.timeline.WebViewNavigatorActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TextHelper {

    public static boolean isTextEmptyWithoutNull(String string) {
        // Treats the literal text "null" the same as null or empty, e.g. "null" gives true and
        // "nul" gives false.
        return TextUtils.isEmpty(string) || string.contentEquals("null");
    }

    public static String cleanTextWithNull(String string) {
        if (TextUtils.isEmpty(string)) {
            return "";
        }
        // Removes every occurrence of "null", including inside words, e.g. "nullable" becomes
        // "able".
        return string.replace("null", "");
    }


    public static String formatFloatTwoDecimals(Float f) {
        if (f == null) {
            return "0";
        }
        String result = "0";
        try {
            // String.format uses the default locale, so the decimal separator may be a comma, e.g.
            // 3.14159f may give "3,14".
            result = String.format("%.2f", f);
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    public static String formatFloat(double value) {
        // A whole value such as 3.0 prints without a fraction as "3", while 3.5 goes to the other
        // branch and prints as "3.5".
        if (value == (long) value) {
            return String.format("%d", (long) value);
        } else {
            return String.format("%s", value);
        }
    }

    public static String formatFloatTwoDecimals(String f) {
        if (TextUtils.isEmpty(f)) {
            return "0";
        }
        String result = "0";
        try {
            // Unparsable input such as "abc" throws NumberFormatException, which is caught so "0"
            // is returned.
            result = String.format("%.2f", Float.parseFloat(f));
        } catch (Exception e) {
            result = "0";
        }
        return result;
    }

    public static String capitalize(String s) {
        if (s == null || s.isEmpty() || s.equals("")) {
            return s;
        }
        // Only the first character is changed, e.g. "hello world" becomes "Hello world".
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }

    public static String formatGender(@NonNull Context context, String gender) {
        if (TextUtils.isEmpty(gender) || context == null) {
            return "";
        }

        String genderTitle = "";

        // Both short codes ("m", "f") and full words ("male", "female") are accepted, matched
        // case-sensitively; any other value gives "".
        if (TextUtils.equals("m", gender)) {
            genderTitle = context.getString(R.string.male);
        } else if (TextUtils.equals(gender, "f")) {
            genderTitle = context.getString(R.string.female);
        } else if (TextUtils.equals(gender, "male")) {
            genderTitle = context.getString(R.string.male);
        } else if (TextUtils.equals(gender, "female")) {
            genderTitle = context.getString(R.string.female);
        }

        return genderTitle;
    }

    /**
     * Returns the index of the nthIndex-th occurrence of search, or -1 when there are fewer;
     * nthIndex of 1 or less returns the first occurrence.
     */
    public static int nthIndexOf(String string, String search, int nthIndex) {
        int index = string.indexOf(search);
        if (index == -1) {
            return -1;
        }
        for (int i = 1; i < nthIndex; i++) {
            // Each later search starts one past the previous hit, so overlapping matches count,
            // e.g. "aaa" with "aa" and 2 gives index 1.
            index = string.indexOf(search, index + 1);
            if (index == -1) {
                return -1;
            }
        }
        return index;
    }

    public static String arrayServicesToString(User user) {
        String servicesString = "";
        if (user.getServicesList().size() > 0) {
            for (int i = 0; i < user.getServicesList().size(); i++) {
                // Every name is followed by ", ", including the last, e.g. services A and B give
                // "A, B, "; no services give "".
                servicesString += user.getServicesList().get(i).serviceName + ", ";
            }
        }
        return servicesString;
    }

    public static ArrayList getUrls(String string) {
        ArrayList links = new ArrayList();

        String regex = "(https?:\\/\\/(?:www\\.|(?!www))[^\\s\\.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})";

        // The compiled pattern is kept in the static field shared with formatUrlHashtag, so
        // whichever method runs first compiles it.
        if (sPatternUrl == null) {
            sPatternUrl = Pattern.compile(regex, Pattern.CASE_INSENSITIVE);
        }
        Matcher m = sPatternUrl.matcher(string);
        while (m.find()) {
            String urlStr = m.group();
            // A match wrapped in one pair of parentheses is stored without them.
            if (urlStr.startsWith("(") && urlStr.endsWith(")"))
            {
                urlStr = urlStr.substring(1, urlStr.length() - 1);
            }
            links.add(urlStr);
        }

        return links;
    }

    public static ArrayList<String> getUrlPhotos(ArrayList<String> linksUrls) {
        ArrayList<String> linksUrlsPhotos = new ArrayList<>();

        for (String link : linksUrls) {
            // A link is kept when WebResource reports it as an image or a GIF; input order is
            // kept.
            if(new WebResource(link).isImage()||new WebResource(link).isGif()){
                linksUrlsPhotos.add(link);
            }
        }

        return linksUrlsPhotos;
    }



    /**
     * Lazily compiled pattern for hashtags, filled on the first formatUrlHashtag call.
     */
    private static Pattern sPatternHashtag;

    /**
     * Lazily compiled URL pattern, filled by getUrls or formatUrlHashtag, whichever runs first.
     */
    private static Pattern sPatternUrl;

    /**
     * Lazily compiled pattern for market links, filled on the first formatUrlHashtag call.
     */
    private static Pattern sPatternMarket;

    /**
     * Returns the text as a SpannableString with clickable spans over hashtags, web URLs and
     * market links. Any exception while matching is logged, and the string is returned with
     * whatever spans were already set.
     */
    public static SpannableString formatUrlHashtag(String text, final Context context) {
        final SpannableString spannableString = new SpannableString(text);

        // A hashtag is "#" followed by word characters that include at least one letter from the
        // listed character ranges.
        String regexHashtag = "(#\\w*[A-z\u00C0-\u00ff]+\\w*)";
        if (sPatternHashtag == null) {
            sPatternHashtag = Pattern.compile(regexHashtag, Pattern.UNICODE_CASE);
        }

        String regexUrl = "(https?:\\/\\/(?:www\\.|(?!www))[^\\s\\.]+\\.[^\\s]{2,}|www\\.[^\\s]+\\.[^\\s]{2,})";
        if (sPatternUrl == null) {
            sPatternUrl = Pattern.compile(regexUrl, Pattern.CASE_INSENSITIVE);
        }

        // Without DOTALL, ".+" stops at a line break, so the link runs to the end of its line.
        String regexMarket = "(market:\\/\\/details\\?id=.+)";
        if (sPatternMarket == null) {
            sPatternMarket = Pattern.compile(regexMarket, Pattern.CASE_INSENSITIVE);
        }

        try {
            // All three matchers scan the same SpannableString; setting spans never changes the
            // characters, so match offsets stay valid while the loops add spans.
            Matcher matcherHashtag = sPatternHashtag.matcher(spannableString);
            Matcher matcherUrl = sPatternUrl.matcher(spannableString);
            Matcher matcherMarket = sPatternMarket.matcher(spannableString);

            while (matcherHashtag.find()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        // Bounds are read from the clicked TextView at click time, so this only
                        // works when the view displays the very spannable the span was attached
                        // to.
                        Spanned spanned = (Spanned) ((TextView) view).getText();
                        int start = spanned.getSpanStart(this);
                        int end = spanned.getSpanEnd(this);
                        if (spanned.subSequence(start, end) != null) {
                            GATracker.trackEvent(context, "visit_hashtag", spanned.subSequence(start, end).toString());
                            // When the current activity name contains "SuggestionsActivity", the
                            // hashtag goes to the static listener and nothing happens if none is
                            // set; otherwise a new SuggestionActivity opens with the tag as its
                            // search text.
                            if (Utils.getNameCurrentActivity() != null && !Utils.getNameCurrentActivity().isEmpty() && Utils.getNameCurrentActivity().contains("SuggestionsActivity")) {
                                if (mListener != null) {
                                    mListener.onHastagClicked(spanned.subSequence(start, end).toString());
                                }
                            } else {
                                Intent intent = new Intent(context, SuggestionActivity.class);
                                intent.putExtra(SuggestionActivity.ARGS_TEXT_SEARCH, spanned.subSequence(start, end).toString());
                                intent.putExtra(SuggestionActivity.ARGS_FROM_HASTAG, true);
                                // FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a
                                // Context that may not be an Activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(intent);
                            }
                        }

                    }
                };
                TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.hastag);
                // Each match gets three spans: the click handler, an underline remover, and the
                // hashtag text style.
                spannableString.setSpan(clickableSpan, matcherHashtag.start(), matcherHashtag.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new DeleteUnderlineSpan(), matcherHashtag.start(),
                        matcherHashtag.end(), 0);
                spannableString.setSpan(span, matcherHashtag.start(), matcherHashtag.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            while (matcherUrl.find()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Spanned spanned = (Spanned) ((TextView) view).getText();
                        int start = spanned.getSpanStart(this);
                        int end = spanned.getSpanEnd(this);
                        // The matched URL is both tracked and passed as the "url" extra to the
                        // in-app web view screen.
                        GATracker.trackEvent(context, "visit_url", spanned.subSequence(start, end).toString());
                        Intent intent = new Intent(context, WebViewNavigatorActivity.class);
                        intent.putExtra("url", spanned.subSequence(start, end).toString());
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };
                TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.url);
                spannableString.setSpan(clickableSpan, matcherUrl.start(), matcherUrl.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                // URLs get a colour span instead of the underline remover, so the link keeps the
                // ClickableSpan's default underline.
                spannableString.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, R.color.green_wasabi)), matcherUrl.start(), matcherUrl.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(span, matcherUrl.start(), matcherUrl.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            while (matcherMarket.find()) {
                ClickableSpan clickableSpan = new ClickableSpan() {
                    @Override
                    public void onClick(View view) {
                        Spanned spanned = (Spanned) ((TextView) view).getText();
                        int start = spanned.getSpanStart(this);
                        int end = spanned.getSpanEnd(this);
                        try {
                            // The market link is opened with a VIEW intent; any failure, such as
                            // no app able to handle it, is logged rather than thrown.
                            context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(spanned.subSequence(start, end).toString())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        } catch (Exception e) {
                            e.printStackTrace();
                            Crashlytics.logException(e);
                        }
                    }
                };
                TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.hastag);
                spannableString.setSpan(clickableSpan, matcherMarket.start(), matcherMarket.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new DeleteUnderlineSpan(), matcherMarket.start(),
                        matcherMarket.end(), 0);
                spannableString.setSpan(span, matcherMarket.start(), matcherMarket.end(),
                        SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
        }
        return spannableString;
    }

    /**
     * Makes every occurrence of the privacy and terms texts clickable, sending each click to the
     * matching callback method; a null callback makes the spans do nothing.
     */
    public static SpannableString formatTermsAndConditionsText(String text, String privacy, String terms, final Context context, final SignUpFragment.OnClickTermsAndConditions callback) {
        final SpannableString spannableString = new SpannableString(text);

        String regexPrivacy = privacy;
        // The privacy text is compiled as a regular expression, so characters such as "." or "("
        // in it act as regex syntax rather than literals.
        Matcher matcherPrivacy = Pattern.compile(regexPrivacy).matcher(spannableString);
        while (matcherPrivacy.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClickPrivacy();
                    }
                }
            };
            TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.terms_and_conditions);
            spannableString.setSpan(clickableSpan, matcherPrivacy.start(), matcherPrivacy.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new DeleteUnderlineSpan(), matcherPrivacy.start(),
                    matcherPrivacy.end(), 0);
            spannableString.setSpan(span, matcherPrivacy.start(), matcherPrivacy.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        String regexTerms = terms;
        Matcher matcherTerms = Pattern.compile(regexTerms).matcher(spannableString);
        while (matcherTerms.find()) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (callback != null) {
                        callback.onClickTerms();
                    }
                }
            };
            TextAppearanceSpan span = new TextAppearanceSpan(context, R.style.terms_and_conditions);
            spannableString.setSpan(clickableSpan, matcherTerms.start(), matcherTerms.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new DeleteUnderlineSpan(), matcherTerms.start(),
                    matcherTerms.end(), 0);
            spannableString.setSpan(span, matcherTerms.start(), matcherTerms.end(),
                    SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        return spannableString;
    }

    /**
     * Picks one sentence from the resource array for the current day, using (year + day of year)
     * modulo the array size; e.g. a sum of 100 with 7 sentences gives index 2.
     */
    public static String getSenteceOfDay(Resources resources) {
        try {
            String[] sentences = resources.getStringArray(R.array.sentences_card_write_status);
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int dayOfTheYear = calendar.get(Calendar.DAY_OF_YEAR);
            int calendarDay = year + dayOfTheYear;
            // The index stays the same all day and shifts by one each following day; an empty
            // array throws ArithmeticException in the modulo, which the catch turns into the
            // default text.
            if (getSentenceDay(calendarDay, sentences.length) != -1) {
                return sentences[getSentenceDay(calendarDay, sentences.length)];
            } else {
                return resources.getString(R.string.text_card_write_status);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return resources.getString(R.string.text_card_write_status);
        }
    }

    private static int getSentenceDay(int day, int totalOfSentences) {
        // For a positive day the result is always between 0 and totalOfSentences - 1.
        return day % totalOfSentences;
    }

    /**
     * Rounds to the given number of decimal places by scaling by 10^decimals, rounding to a long
     * and scaling back, e.g. 1.236 with 2 gives 123.6, then 124, then 1.24.
     */
    public static double roundDouble(double number, int decimals) {
        if (decimals < 0) throw new IllegalArgumentException();

        long factor = (long) Math.pow(10, decimals);
        number = number * factor;
        // Math.round rounds halves upward, toward positive infinity.
        long tmp = Math.round(number);
        return (double) tmp / factor;
    }

    /**
     * Returns the string value stored under key in the JSON object text, or "" when the text is
     * not valid JSON or the key is missing.
     */
    public static String trimMessage(String json, String key) {
        String trimmedString = "";

        try {
            JSONObject obj = new JSONObject(json);
            trimmedString = obj.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
            Crashlytics.logException(e);
            return "";
        }

        return trimmedString;
    }


    /**
     * Callback used by hashtag spans when the suggestions screen is current, so that it can handle
     * the tag in place.
     */
    public interface onHastagClicked{
        void onHastagClicked(String hastag);
    }

    /**
     * A single listener is shared by all spans; setListener replaces it, and passing null makes
     * such hashtag clicks do nothing.
     */
    private static onHastagClicked mListener;

    public static void setListener(onHastagClicked mListener) {
        TextHelper.mListener = mListener;
    }

    /**
     * Keeps the UnderlineSpan type but switches underlining off in updateDrawState, removing the
     * underline that ClickableSpan draws by default.
     */
    private static class DeleteUnderlineSpan extends UnderlineSpan {
        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setUnderlineText(false);
        }
    }

    /**
     * Adds the Pattern flag for one letter of a "/body/flags" suffix; unknown letters leave flags
     * unchanged, and "U" adds both Unicode character-class and Unicode-case flags.
     */
    private static int toFlag(int flags, Character c) {
        switch (c) {
            case 'd': return flags | Pattern.UNIX_LINES;
            case 'i': return flags | Pattern.CASE_INSENSITIVE;
            case 'x': return flags | Pattern.COMMENTS;
            case 'm': return flags | Pattern.MULTILINE;
            case 's': return flags | Pattern.DOTALL;
            case 'u': return flags | Pattern.UNICODE_CASE;
            case 'c': return flags | Pattern.CANON_EQ;
            case 'U': return flags | Pattern.UNICODE_CHARACTER_CLASS | Pattern.UNICODE_CASE;
            default: return flags;
        }
    }

    /**
     * Compiles a "/body/flags" string: the body lies between the first and last slash and the
     * letters after the last slash become flags, e.g. "/ab+c/i" gives "ab+c" with
     * CASE_INSENSITIVE. The input needs a slash before and after the body.
     */
    public static Pattern toRegex(final String pattern) {

        String regex       = pattern.substring(pattern.indexOf("/") + 1,       pattern.lastIndexOf("/"));
        String regexParams = pattern.substring(pattern.lastIndexOf("/") + 1, pattern.length());

        int flags = 0;

        for (int i = 0; i < regexParams.length(); i++) {
            flags = toFlag(flags, regexParams.charAt(i));
        }

        return Pattern.compile(regex, flags);
    }

}
