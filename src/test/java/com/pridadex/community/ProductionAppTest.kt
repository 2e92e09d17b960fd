package com.pridadex.community

import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProductionAppTest {
    @get:Rule(order = 0) val api = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun waitForText(text: String, substring: Boolean = false) =
        compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun eachTabOpensItsScreen() {
        for ((tab, text) in listOf("Forge" to "Choose image", "Contest" to "Choose Reaction (0.005 SOL)", "Winners" to "#1 Loop de Loop", "Profile" to "Connect Solana Wallet", "Home" to "Rainbow Rocket")) {
            compose.onNodeWithText(tab).performClick()
            waitForText(text)
        }
    }

    @Test
    fun homeAndWinnersShowTheServersData() {
        waitForText("Pride Month Meme Contest")
        listOf("Rainbow Rocket", "by @loopqueen · 42 votes", "Glitter Cat", "by @sparkle · 17 votes").forEach { compose.onNodeWithText(it).assertExists() }
        compose.onNodeWithText("Winners").performClick()
        waitForText("#1 Loop de Loop")
        compose.onNodeWithText("April Loops · by @spiral · 95 votes").assertExists()
        compose.onNodeWithText("#2 Prism Dog").assertExists()
    }

    @Test
    fun aFailedLoadShowsItsMessage() {
        api.server.close()
        compose.onNodeWithText("Winners").performClick()
        waitForText("Could not load the winners", substring = true)
    }
}
