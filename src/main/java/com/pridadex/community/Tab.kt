/*
 * Fixed set of five tabs, each with a display label matching its name.
 */
package com.pridadex.community

enum class Tab(val label: String) { Home("Home"), Forge("Forge"), Contest("Contest"), Winners("Winners"), Profile("Profile") }
