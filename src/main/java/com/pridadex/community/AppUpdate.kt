/*
 * Carries the update the server advertises, as LiveRepository.appUpdate parses it.
 */
package com.pridadex.community

data class AppUpdate(val versionCode: Long, val downloadUrl: String, val sha256: String)
