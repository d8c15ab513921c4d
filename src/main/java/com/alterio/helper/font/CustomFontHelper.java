/*
 * Resolves integer font types to asset paths and applies the matching typeface to a TextView. The
 * attribute-based and type-based overloads resolve a path through getFontSource, and both pass it
 * to the path-based overload. Loading and reuse go through FontCache, so each path is read from
 * assets once after it first loads.
 */
package com.alterio.helper.font;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alterio.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CustomFontHelper {

	/**
	 * Marker annotation for int parameters that take the TYPE_ constants; it has no members and
	 * adds no runtime check, so any int is accepted.
	 */
	@Retention(RetentionPolicy.CLASS)
	public @interface FontsType {}
	
	public static final int TYPE_NORMAL = 0;
	public static final int TYPE_BOLD = 1;
	public static final int TYPE_ITALIC = 2;
	public static final int TYPE_ITALIC_NORMAL = 3;
	public static final int TYPE_BOLD_ITALIC = 4;
	public static final int TYPE_AVENIR_HEAVY_ITALIC = 5;
	public static final int TYPE_ROBOTO_MEDIUM = 6;
	public static final int TYPE_ROBOTO_REGULAR = 7;

	public static final String FONT_ROBOTO_NORMAL = "font/roboto/Roboto-Thin.ttf";
	public static final String FONT_ROBOTO_BOLD = "font/roboto/Roboto-Bold.ttf";
	public static final String FONT_ROBOTO_ITALIC = "font/roboto/Roboto-ThinItalic.ttf";
	public static final String FONT_ROBOTO_ITALIC_NORMAL = "font/roboto/Roboto-Italic.ttf";
	public static final String FONT_ROBOTO_BOLD_ITALIC = "font/roboto/Roboto-BoldItalic.ttf";

	public static final String FONT_ROBOTO_MEDIUM = "font/roboto/Roboto-Medium.ttf";
	public static final String FONT_ROBOTO_REGULAR = "font/roboto/Roboto-Regular.ttf";
	
	public static final String FONT_AVENIR_NEXT_CONDENSED_HEAVY_ITALIC = "font/avenir/AvenirNextCondensed-HeavyItalic.ttf";

	public static void setCustomFont(TextView textView, Context context,
			AttributeSet attrs) {
		// The TypedArray obtained here must be recycled after reading, which happens once the font
		// is applied.
		TypedArray typedArray = context.obtainStyledAttributes(attrs,
				R.styleable.custom_font);
		// Index 0 is the first attribute of the custom_font styleable; when the view does not set
		// it, TYPE_NORMAL is used.
		String customFont = getFontSource(typedArray.getInt(0,
				TYPE_NORMAL));
		setCustomFont(textView, customFont, context);
		typedArray.recycle();
	}

	public static void setCustomFont(TextView textView, Context context,
			int type) {
		String customFont = getFontSource(type);
		setCustomFont(textView, customFont, context);
	}

	public static void setCustomFont(TextView textView, String customFont, Context context) {
		// getFontSource never returns null, so this guard only matters for direct callers passing
		// a null path.
		if (customFont == null) {
			return;
		}

		Typeface typeface = FontCache.get(customFont, context);
		// A failed asset load yields null, in which case the view keeps its current typeface.
		if (typeface != null) {
			textView.setTypeface(typeface);
		}
	}

	/**
	 * Get a custom font of the given type, loaded through FontCache.
	 *
	 * @param fontType the font type
	 * @return a loaded Typeface, or null if it could not be loaded
	 */
	public static Typeface getCustomFont(@FontsType int fontType, Context context) {
		// Unknown types resolve to the normal Roboto path, so a null result means only that the
		// asset failed to load.
		String fontSource = getFontSource(fontType);
		return FontCache.get(fontSource, context);
	}

	/**
	 * To get the Font of assets
	 *
	 * @param fontType Type
	 * @return the String of assets
	 */
	private static String getFontSource(@FontsType int fontType) {
		String customFont;
		switch (fontType) {
			case TYPE_BOLD:
				customFont = FONT_ROBOTO_BOLD;
				break;
			case TYPE_BOLD_ITALIC:
				customFont = FONT_ROBOTO_BOLD_ITALIC;
				break;
			case TYPE_ITALIC:
				customFont = FONT_ROBOTO_ITALIC;
				break;
			case TYPE_ITALIC_NORMAL:
				customFont = FONT_ROBOTO_ITALIC_NORMAL;
				break;
			case TYPE_AVENIR_HEAVY_ITALIC:
				customFont = FONT_AVENIR_NEXT_CONDENSED_HEAVY_ITALIC;
				break;
			case TYPE_ROBOTO_MEDIUM:
				customFont = FONT_ROBOTO_MEDIUM;
				break;
			case TYPE_ROBOTO_REGULAR:
				customFont = FONT_ROBOTO_REGULAR;
				break;
			// For example, a type of 9 or -1 lands here and yields the Roboto-Thin asset path.
			case TYPE_NORMAL:
			default:
				customFont = FONT_ROBOTO_NORMAL;
		}
		return customFont;
	}
}
