/*
 * Holds one meme's display data; id defaults to empty and imageUrl to null.
 */
package com.pridadex.community

data class Meme(
    val title: String,
    val creator: String,
    val votes: Int,
    val id: String = "",
    val imageUrl: String? = null
)
