package com.pridadex.community

data class Winner(val contest: String, val title: String, val creator: String, val votes: Int)
