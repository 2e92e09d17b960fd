/*
 * Talks to the server over plain HttpURLConnection. Every screen and ContestBurnApi sends its
 * requests through apiRequest. It chooses GET or POST by whether a body is given, runs on the IO
 * dispatcher, and turns any non-2xx reply into an exception. LiveRepository maps the JSON replies
 * into the app's data types.
 */
package com.pridadex.community

import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * The API's base URL: the system property pridadex.api, else the app's site.
 */
internal fun apiBase(): String = System.getProperty("pridadex.api") ?: "https://appsite.example/api"

/**
 * GETs path, or POSTs body as JSON, and returns the response text; an error response is thrown
 * with the server's "error" message.
 */
internal suspend fun apiRequest(path: String, body: JSONObject? = null): String = withContext(Dispatchers.IO) {
    // A new connection is opened for each call and is disconnected in finally.
    val connection = URL(apiBase() + path).openConnection() as HttpURLConnection
    try {
        // 15 s to connect and 20 s to read. A timeout throws out of the call.
        connection.connectTimeout = 15_000
        connection.readTimeout = 20_000
        // Without a body the request keeps HttpURLConnection's default method, GET.
        if (body != null) {
            connection.requestMethod = "POST"
            connection.doOutput = true
            connection.setRequestProperty("Content-Type", "application/json")
            // toByteArray encodes the JSON text as UTF-8.
            connection.outputStream.use { it.write(body.toString().toByteArray()) }
        }
        val code = connection.responseCode
        // errorStream can be null, in which case the text is empty.
        val text = (if (code in 200..299) connection.inputStream else connection.errorStream)?.use { it.readBytes().decodeToString() }.orEmpty()
        // If the body is not JSON or has no "error" key, the message falls back to the status, for
        // example "Server returned HTTP 503."
        if (code !in 200..299) error(runCatching { JSONObject(text).getString("error") }.getOrDefault("Server returned HTTP $code."))
        text
    } finally {
        connection.disconnect()
    }
}

/**
 * Implements PridadexRepository with the live endpoints; each call is one request.
 */
class LiveRepository : PridadexRepository {
    override suspend fun contest(): Contest = JSONObject(apiRequest("/contest")).let { Contest(it.getString("id"), it.getString("title")) }

    override suspend fun memes(): List<Meme> = objects(apiRequest("/memes")).map {
        // id is optional; a missing one becomes an empty string.
        Meme(it.getString("title"), it.getString("creator"), it.getInt("votes"), it.optString("id"))
    }

    override suspend fun winners(): List<Winner> = objects(apiRequest("/winners")).map {
        Winner(it.getString("contest"), it.getString("title"), it.getString("creator"), it.getInt("votes"))
    }

    /** The advertised update, or null when the server advertises none. */
    suspend fun appUpdate(): AppUpdate? = JSONObject(apiRequest("/app-update")).takeIf { it.has("versionCode") }?.let {
        AppUpdate(it.getLong("versionCode"), it.getString("downloadUrl"), it.getString("sha256"))
    }

    /**
     * Every element must be a JSON object, or getJSONObject throws.
     */
    private fun objects(text: String): List<JSONObject> = JSONArray(text).let { array -> List(array.length()) { array.getJSONObject(it) } }
}
