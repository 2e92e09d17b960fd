/*
 * Two fully opaque ARGB colors, used as the theme's primary and secondary and as text colors.
 */
package com.pridadex.community

import androidx.compose.ui.graphics.Color

val green = Color(0xFF66BB6A)
val gold = Color(0xFFFFC107)
