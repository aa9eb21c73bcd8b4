/*
 * Gives text views the app's typeface, the same way FontEditText does for text fields.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import app.settings.AppConfig;

/** A text view in the app's font; the font asset names are set by AppConfig.initFonts. */
public class FontTextView extends AppCompatTextView {
    public static String regularFontName;
    public static String boldFontName;

    public FontTextView(Context context) {
        // Views made in code go through the same constructor with no attributes, so they also get
        // the app font.
        this(context, null);
    }

    public FontTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This check runs after super, so a bold textStyle set in the layout is already applied
        // and picks TYPEFACE_BOLD. A null app typeface changes nothing.
        boolean bold = getTypeface() != null && getTypeface().isBold();
        Typeface appTypeface = bold ? AppConfig.TYPEFACE_BOLD : AppConfig.TYPEFACE_DEFAULT;
        if (appTypeface != null) {
            setTypeface(appTypeface);
        }
    }
}
