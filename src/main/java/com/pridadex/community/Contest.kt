/*
 * Holds a contest's id and display title, as parsed from the /contest reply.
 */
package com.pridadex.community

data class Contest(val id: String, val title: String)
