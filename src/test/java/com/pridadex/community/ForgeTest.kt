package com.pridadex.community

import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ForgeTest : AppTest() {
    @Test
    fun forgeAMemeWithTwoStickersAndExportItAsPng() {
        connectWallet()
        pickImage()
        click("Text")
        compose.onNodeWithText("Sticker text").performTextInput("LOL")
        click("Add")
        click("Emoji")
        click("🔥")
        compose.onNodeWithText("🔥").assertIsSelected()
        click("LOL")
        compose.onNodeWithText("LOL").assertIsSelected()
        click("Export PNG")
        val document = Uri.parse("content://documents/meme.png")
        val written = ByteArrayOutputStream()
        shadowOf(compose.activity.contentResolver).registerOutputStream(document, written)
        val request = answer(document)
        assertEquals("PRIDADEX-${ForgeDraft.exportedRecord!!.memeID}.png", request.getStringExtra(Intent.EXTRA_TITLE))
        waitFor("✅ Meme PNG exported.")
        assertEquals(listOf<Byte>(-119, 80, 78, 71), written.toByteArray().take(4))
        assertNotNull(BitmapFactory.decodeByteArray(written.toByteArray(), 0, written.size()))
    }

    @Test
    fun aFileThatIsNotAnImageChangesNothing() {
        pick("just text".toByteArray())
        waitFor("🚫")
        compose.onNodeWithText("Choose image").assertExists()
        compose.onNodeWithText("Export PNG").assertIsNotEnabled()
    }

    @Test
    fun exportWithoutAWalletAsksToConnectIt() {
        pickImage()
        click("Export PNG")
        waitFor("🚫 Connect your Solana wallet")
        assertNull(shadowOf(compose.activity).nextStartedActivityForResult)
    }

    @Test
    fun theDraftOutlivesATabChangeUntilCleared() {
        pickImage()
        click("Emoji")
        click("🚀")
        compose.onNodeWithText("Meme title").performTextInput("Blast off")
        click("Home")
        click("Forge")
        listOf("Replace image", "✅ Image passed the safety check.", "🚀", "Blast off").forEach { compose.onNodeWithText(it).assertExists() }
        click("Clear")
        compose.onNodeWithText("Choose image").assertExists()
        compose.onNodeWithText("🚀").assertDoesNotExist()
        compose.onNodeWithText("Export PNG").assertIsNotEnabled()
    }
}
