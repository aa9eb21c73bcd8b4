package app.settings

/**
 * The selected app's id. It is [AppConfig.APP_ID] under a second name, so the screens opened for
 * the selected app (the live sale host, the preview) work on that app.
 */
object Constants {
    @JvmStatic
    var APP_ID: String?
        get() = AppConfig.APP_ID
        set(value) {
            AppConfig.APP_ID = value
        }
}
