package com.pridadex.community

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.junit4.v2.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** MainActivity beside the stand-ins, tall enough for each screen's whole column, and the steps that drive it. */
@Config(qualifiers = "h1200dp")
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule(order = 0) val app = AppRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    val image = File("src/main/res/drawable/pridadex_exact_loops.png").readBytes()

    fun waitFor(text: String) = compose.waitUntil(20_000) { compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty() }

    fun click(text: String) = compose.onNodeWithText(text).performClick()

    fun connectWallet() {
        click("Profile")
        click("Connect Solana Wallet")
        waitFor("Wallet connected.")
    }

    /** Answers the launcher that the last click started with uri, and returns its request. */
    fun answer(uri: Uri): Intent {
        val activity = shadowOf(compose.activity)
        val request = activity.nextStartedActivityForResult.intent
        activity.receiveResult(request, Activity.RESULT_OK, Intent().setData(uri))
        return request
    }

    fun pick(bytes: ByteArray) {
        val uri = Uri.parse("content://pictures/" + bytes.size)
        shadowOf(compose.activity.contentResolver).registerInputStream(uri, bytes.inputStream())
        click("Forge")
        click("Choose image")
        assertEquals(Intent.ACTION_GET_CONTENT, answer(uri).action)
    }

    /** Picks the image and waits for its rendered picture, which enables Export. */
    fun pickImage() {
        pick(image)
        waitFor("✅ Image passed")
        compose.waitUntil(20_000) { runCatching { compose.onNodeWithText("Export PNG").assertIsEnabled() }.isSuccess }
    }
}
