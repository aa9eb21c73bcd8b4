/*
 * Gives every CustomTextView the app's typeface from AppConfig: the bold one when the view's style
 * is already bold, the default one otherwise.
 */
package com.qualaro.robin.kotlin.customWidget

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.settings.AppConfig

/** A text view in the app's font (AppConfig's typefaces, once loaded). */
open class CustomTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        val bold = typeface?.isBold == true
        val appTypeface: Typeface? = if (bold) AppConfig.TYPEFACE_BOLD else AppConfig.TYPEFACE_DEFAULT
        // A null AppConfig typeface leaves the view's own font in place.
        if (appTypeface != null) typeface = appTypeface
    }
}
