package com.qualaro.robin.kotlin.strings

/** Keys of the replay and live video product texts. */
object LanguageSettings {
    val noVariantsAvailable: String = "replay_page_label_no_variants_available"
    val playButtonKey: String = "replay_page_button_play"
    val buyButtonKey: String = "replay_page_button_buy"

    fun replayWentLiveLabelKey(): String = "replay_page_label_product_went_live"

    /**
     * Same key as noVariantsAvailable, so both lead to one translation.
     */
    fun noVariantsLabelKey(): String = noVariantsAvailable
}
