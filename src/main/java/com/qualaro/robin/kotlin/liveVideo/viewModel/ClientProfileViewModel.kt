package com.qualaro.robin.kotlin.liveVideo.viewModel

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.settings.AppConfig
import com.google.gson.Gson
import com.qualaro.robin.callback.ApiClient
import com.qualaro.robin.callback.AppConfigParser
import com.qualaro.robin.callback.CheckoutCallback
import com.qualaro.robin.kotlin.MyApplicationKt
import com.qualaro.robin.kotlin.data.model.response.AppInfo
import com.qualaro.robin.kotlin.data.prefs.EventTracker
import org.json.JSONObject

/**
 * The merchant's app on the backend: its details (kept in the EventTracker store once seen), its
 * settings (the app configuration, applied) and the client's details sent back.
 */
class ClientProfileViewModel(private val context: Context) : ViewModel() {

    /**
     * APP_INFO_KEYS is read by saveAppInfo position by position. A new key needs a value at the
     * same index there.
     */
    companion object {
        /** The EventTracker keys that hold the cached details of the app. */
        val APP_INFO_KEYS = arrayOf("APP ID", "APP NAME", "DESC", "CUSTOMER NAME", "EMAIL", "WEBSITE", "LOGO")
    }

    private val appDetails = MutableLiveData<List<AppInfo>>()
    private var appId = ""

    fun fetchAppDetails(appId: String, onSuccess: (MutableLiveData<List<AppInfo>>) -> Unit, onError: (Throwable) -> Unit) {
        // Offline is reported through onError with the same text the screens compare against.
        if (!MyApplicationKt.isNetworkAvailable()) {
            onError(Throwable("NO INTERNET CONNECTION"))
            return
        }
        // The id is kept only past the offline check, so saveAppInfo stores the id of the last
        // fetch actually sent.
        this.appId = appId
        ApiClient.get(AppConfig.BASE_API_URL + "/v1/app_details?appid=" + appId, object : CheckoutCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // optString gives "" when a key is absent. A missing status therefore counts as
                // failure, and a missing error_message gives an empty text.
                if (result.optString("status") != "success") {
                    onError(Throwable(result.optString("error_message")))
                    return
                }
                // A missing or non-array data field makes getJSONArray throw.
                appDetails.value = Gson().fromJson(result.getJSONArray("data").toString(), Array<AppInfo>::class.java).toList()
                onSuccess(appDetails)
            }

            override fun onFailure(message: String) = onError(Throwable(message))
        })
    }

    /** Keeps the details of the app last fetched, under the keys the profile and the live sale read. */
    fun saveAppInfo(info: AppInfo) {
        // Same order as APP_INFO_KEYS. appId is "" before any fetch, and null fields are stored as
        // "".
        val values = arrayOf(appId, info.name, info.desc, info.customer_name, info.email, info.website, info.logo)
        APP_INFO_KEYS.forEachIndexed { i, key -> EventTracker.put(key, values[i] ?: "") }
    }

    /** Loads the app's settings (its app configuration) and applies them. */
    fun fetchAppSettings(appId: String?, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        ApiClient.get(AppConfig.BASE_API_URL + "/v1/app_config?appid=" + appId, object : CheckoutCallback<JSONObject> {
            override fun onSuccess(result: JSONObject) {
                // Settings that applyAppConfig turns down reach onError as INVALID APP SETTINGS.
                if (AppConfigParser.applyAppConfig(result, context)) onSuccess() else onError(Throwable("INVALID APP SETTINGS"))
            }

            override fun onFailure(message: String) = onError(Throwable(message))
        })
    }

    /** Sends the client's email for the app to the backend. */
    fun updateClientDetails(appId: String, email: String) {
        ApiClient.post(AppConfig.BASE_API_URL + "/v1/client_details?appid=" + appId, JSONObject().put("email", email),
            object : CheckoutCallback<JSONObject> {
                override fun onSuccess(result: JSONObject) {}

                // A failure is only logged. The caller is never told.
                override fun onFailure(message: String) = MyApplicationKt.logException(Exception(message), true)
            })
    }
}
