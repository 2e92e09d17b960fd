package com.pridadex.community

import android.app.Activity
import android.content.Intent
import android.graphics.BitmapFactory
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import java.io.ByteArrayOutputStream
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// Tall enough for the whole Forge column.
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
class ForgeTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private val image = File("src/main/res/drawable/pridadex_exact_loops.png").readBytes()

    private fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    private fun click(text: String) = compose.onNodeWithText(text).performClick()

    /** Answers the launcher that the last click started with uri, and returns its request. */
    private fun answer(uri: Uri): Intent {
        val activity = shadowOf(compose.activity)
        val request = activity.nextStartedActivityForResult.intent
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        return request
    }

    private fun pick(bytes: ByteArray) {
        val uri = Uri.parse("content://pictures/" + bytes.size)
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, bytes.inputStream())
        click("Forge")
        click("Choose image")
        assertEquals(Intent.ACTION_GET_CONTENT, answer(uri).action)
    }

    /** Picks the image and waits for its rendered picture, which enables Export. */
    private fun pickImage() {
        pick(image)
        waitFor("✅ Image passed")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Export PNG").assertIsEnabled() }.isSuccess }
    }

    @Test
    fun forgeAMemeWithTwoStickersAndExportItAsPng() {
        click("Profile")
        click("Connect Solana Wallet")
        waitFor("Wallet connected.")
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
