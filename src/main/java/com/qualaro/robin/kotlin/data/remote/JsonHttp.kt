/*
 * Makes one blocking HTTP call and returns the response body as text. Any status outside 2xx
 * becomes an IOException, and the connection is released in every case.
 */
package com.qualaro.robin.kotlin.data.remote

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

/** One JSON call to the app's backend (blocking: run it off the main thread). */
object JsonHttp {

    fun call(method: String, url: String, body: String? = null, headers: Map<String, String> = emptyMap()): String {
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = method
            connection.setRequestProperty("Accept", "application/json")
            headers.forEach { (name, value) -> connection.setRequestProperty(name, value) }
            // A body needs doOutput set before the output stream is opened, and it is written as
            // UTF-8 bytes.
            if (body != null) {
                connection.doOutput = true
                connection.setRequestProperty("Content-Type", "application/json")
                connection.outputStream.use { it.write(body.toByteArray()) }
            }
            // The status class comes from integer division: 204 / 100 = 2 passes, while 404 / 100
            // = 4 throws.
            if (connection.responseCode / 100 != 2) throw IOException("HTTP " + connection.responseCode)
            return connection.inputStream.use { it.readBytes().toString(Charsets.UTF_8) }
        } finally {
            // This runs after a return or a throw alike, so no path leaves the connection open.
            connection.disconnect()
        }
    }
}
