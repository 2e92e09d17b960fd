package com.pridadex.community

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import org.junit.Test

class ContestTest : AppTest() {
    private fun type(field: String, text: String) = compose.onNodeWithText(field).performTextInput(text)

    /** Forges a meme, hands it to Contest, titles the entry and has its burn sent. */
    private fun sendBurnForAForgedMeme() {
        connectWallet()
        pickImage()
        type("Meme title", "Rainbow")
        click("Enter Meme in Contest")
        waitFor("Meme ready for entry")
        compose.onNodeWithText("Choose Reaction (0.005 SOL)").assertIsNotEnabled()
        type("Meme title", "Rainbow Me")
        click("Choose Reaction (0.005 SOL)")
        type("X handle (winner contact)", "@me")
        click("Burn & Enter")
        waitFor("Burn sent.")
    }

    /** Puts a burn sent by wallet with signature beside a saved export of exportWallet, as a closed app leaves them, and recovers it. */
    private fun recover(wallet: String, exportWallet: String, signature: String) {
        ForgeExportStore.save(compose.activity, image, MemeEntryRecord("meme", "creator", exportWallet))
        BurnRecoveryStore(compose.activity).save(PendingBurn("june", wallet, ByteArray(65), signature, 1, "quote"))
        click("Contest")
        type("Meme title", "Recovered")
        click("Recover Last Meme")
    }

    @Test
    fun enterAForgedMemeWithABurn() {
        sendBurnForAForgedMeme()
        click("Submit meme — no new burn")
        waitFor("✅ Meme entered. Submission ID: entry-1")
        click("Home")
        waitFor("Rainbow Me")
        compose.onNodeWithText("by @me · 0 votes").assertExists()
    }

    @Test
    fun recoverABurnWhoseEntryNeverFinished() {
        sendBurnForAForgedMeme()
        // The app closes before the entry is finished.
        app.clearDraft()
        compose.activityRule.scenario.recreate()
        type("Meme title", "Back again")
        click("Recover Last Meme")
        click("Submit meme — no new burn")
        waitFor("✅ Meme entered. Submission ID: entry-1")
        compose.onNodeWithText("Burn prepared").assertIsNotEnabled()
    }

    @Test
    fun aBurnThatFailedOrWasNotFoundMakesNoEntry() {
        app.server.quoteMillis = -1
        sendBurnForAForgedMeme()
        click("Submit meme — no new burn")
        waitFor("The burn transaction failed, so no entry was made.")
        click("Home")
        recover("wallet", "wallet", "unknown")
        click("Submit meme — no new burn")
        waitFor("The burn transaction was not found, so no entry was made.")
        click("Home")
        waitFor("Glitter Cat")
        compose.onNodeWithText("Rainbow Me").assertDoesNotExist()
    }

    @Test
    fun aSavedMemeOfAnotherWalletIsNotRecovered() {
        recover("wallet", "another wallet", "signature")
        waitFor("The saved meme belongs to a different wallet.")
    }
}
