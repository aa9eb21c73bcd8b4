package com.qualaro.robin.kotlin.data.model.response.replay

import com.qualaro.robin.kotlin.livevideo.ProductsItem

/**
 * One past live video (Gson, keys as the backend writes them). Times are epoch seconds and the
 * viewer count a whole number, all as strings. The list gives the card's fields; the replay's
 * own answer adds its video, campaign and products.
 */
data class ReplayVideo(
    val value: String? = null,
    val start_time: String? = null,
    val end_time: String? = null,
    val viewer_count: String? = null,
    val thumbnail_image: String? = null,
    val translate_key: String? = null,
    val live_video_name: String? = null,
    val video_url: String? = null,
    val campaign_id: String? = null,
    val products: List<ProductsItem?>? = null
)
