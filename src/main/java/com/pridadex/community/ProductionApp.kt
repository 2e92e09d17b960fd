/*
 * The root composable: a dark Material theme in the brand colors, a bottom navigation bar with one
 * item per Tab entry, and the selected tab's screen. One LiveRepository is shared by every screen.
 */
package com.pridadex.community

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier

@Composable
internal fun ProductionApp(wallet: WalletSession) {
    // Created once, so every screen shares the same repository instance.
    val repo = remember { LiveRepository() }
    // rememberSaveable keeps the selected tab across configuration changes, which plain remember
    // would lose.
    var tab by rememberSaveable { mutableStateOf(Tab.Home) }
    MaterialTheme(colorScheme = darkColorScheme(primary = green, secondary = gold)) {
        Scaffold(bottomBar = {
            NavigationBar { Tab.entries.forEach { NavigationBarItem(tab == it, { tab = it }, icon = {}, label = { Text(it.label) }) } }
        }) { padding ->
            Box(Modifier.padding(padding)) {
                // Only the selected screen is composed, so a screen's remembered state is dropped
                // when its tab is left.
                when (tab) {
                    Tab.Home -> HomeScreen(repo)
                    // Forge's callback switches to Contest, so a finished hand-off opens the entry
                    // screen.
                    Tab.Forge -> ForgeScreen(wallet) { tab = Tab.Contest }
                    Tab.Contest -> ContestScreen(wallet, repo)
                    Tab.Winners -> WinnersScreen(repo)
                    Tab.Profile -> ProfileScreen(wallet, repo)
                }
            }
        }
    }
}
