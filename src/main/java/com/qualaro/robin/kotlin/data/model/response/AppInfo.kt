package com.qualaro.robin.kotlin.data.model.response

/** An app's (store's) details as the backend gives them. */
data class AppInfo(
    val logo: String? = null,
    val name: String? = null,
    val desc: String? = null,
    val customer_name: String? = null,
    val email: String? = null,
    val website: String? = null
)
