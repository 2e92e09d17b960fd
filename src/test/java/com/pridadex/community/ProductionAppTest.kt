package com.pridadex.community

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class ProductionAppTest : AppTest() {
    @Test
    fun eachTabOpensItsScreen() {
        for ((tab, text) in listOf("Forge" to "Choose image", "Contest" to "Choose Reaction (0.005 SOL)", "Winners" to "#1 Loop de Loop", "Profile" to "Connect Solana Wallet", "Home" to "Rainbow Rocket")) {
            click(tab)
            waitFor(text)
        }
    }

    @Test
    fun homeAndWinnersShowTheServersData() {
        waitFor("Pride Month Meme Contest")
        listOf("Rainbow Rocket", "by @loopqueen · 42 votes", "Glitter Cat", "by @sparkle · 17 votes").forEach { compose.onNodeWithText(it).assertExists() }
        click("Winners")
        waitFor("#1 Loop de Loop")
        compose.onNodeWithText("April Loops · by @spiral · 95 votes").assertExists()
        compose.onNodeWithText("#2 Prism Dog").assertExists()
    }

    @Test
    fun aFailedLoadShowsItsMessage() {
        app.server.close()
        click("Winners")
        waitFor("Could not load the winners")
    }
}
