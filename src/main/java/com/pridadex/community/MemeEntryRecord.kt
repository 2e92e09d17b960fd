/*
 * Pairs a meme ID with a creator ID and a wallet string.
 */
package com.pridadex.community

data class MemeEntryRecord(val memeID: String, val creatorID: String, val wallet: String)
