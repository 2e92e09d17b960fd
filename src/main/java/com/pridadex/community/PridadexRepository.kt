/*
 * Suspending reads for the contest, its memes and its winners. The two list loaders declare
 * JSONException.
 */
package com.pridadex.community

import org.json.JSONException

interface PridadexRepository {
    suspend fun contest(): Contest

    @Throws(JSONException::class)
    suspend fun memes(): List<Meme>

    @Throws(JSONException::class)
    suspend fun winners(): List<Winner>
}
