/*
 * Gives a text field the app's typeface, and keeps it bold when the typeface inflated from its
 * attributes is bold.
 */
package com.qualaro.widget.other;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.settings.AppConfig;

/** A text field in the app's font, like FontTextView. */
public class FontEditText extends AppCompatEditText {

    public FontEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        boolean bold = getTypeface() != null && getTypeface().isBold();
        Typeface appTypeface = bold ? AppConfig.TYPEFACE_BOLD : AppConfig.TYPEFACE_DEFAULT;
        // When the chosen AppConfig typeface is null, the field keeps the typeface from its
        // attributes.
        if (appTypeface != null) {
            setTypeface(appTypeface);
        }
    }
}
