package com.qualaro.robin.kotlin.font

/** The names of the app's regular and bold font assets, set by AppConfig.initFonts. */
class FontSettings {
    /**
     * Both names are null until set, so readers must handle null.
     */
    companion object {
        var regularFontName: String? = null
        var boldFontName: String? = null
    }
}
