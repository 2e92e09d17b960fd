package com.pridadex.community

import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.content.pm.SigningInfo
import android.provider.Settings
import androidx.compose.ui.test.onNodeWithText
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow

class UpdateTest : AppTest() {
    private val packageManager get() = shadowOf(compose.activity.packageManager)

    private fun signedBy(signer: String) = Shadow.newInstanceOf(SigningInfo::class.java).also { shadowOf(it).setSignatures(arrayOf(Signature(signer.toByteArray()))) }

    /** Plays Android's part, which Robolectric can't: the archive at path is this app at version, signed by signer. */
    private fun archive(path: File, version: Long = 2, signer: String = "release") {
        packageManager.getInternalMutablePackageInfo(compose.activity.packageName).signingInfo = signedBy("release")
        packageManager.setPackageArchiveInfo(path.absolutePath, PackageInfo().apply { packageName = compose.activity.packageName; longVersionCode = version; signingInfo = signedBy(signer) })
    }

    @After
    fun forbidInstallsAgain() = packageManager.setCanRequestPackageInstalls(false)

    @Test
    fun downloadVerifyAndInstallTheAdvertisedUpdate() {
        listOf("PRIDADEX-2.partial", "PRIDADEX-2.apk").forEach { archive(File(compose.activity.cacheDir, "updates/$it")) }
        click("Profile")
        click("Download update")
        waitFor("Download verified. Tap Install update.")
        val started = shadowOf(compose.activity.application)
        click("Install update")
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, started.nextStartedActivity.action)
        packageManager.setCanRequestPackageInstalls(true)
        click("Install update")
        val install = started.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("content://com.pridadex.community.updates/updates/PRIDADEX-2.apk", install.data.toString())
        assertEquals("application/vnd.android.package-archive", install.type)
    }

    @Test
    fun aChecksumMismatchOffersARetry() {
        app.site.file = File("stubs/api-data.json")
        click("Profile")
        click("Download update")
        waitFor("Download failed: The download is incomplete or its checksum does not match.")
        compose.onNodeWithText("Retry download").assertExists()
    }

    @Test
    fun onlyTheSitesApkDownloadsAreTrusted() {
        assertTrue(trustedUpdateUrl("https://www.appsite.example:443/downloads/PRIDADEX-Mobile-2.apk"))
        listOf(
            "http://appsite.example/downloads/PRIDADEX-Mobile-2.apk",
            "https://appsite.example.evil/downloads/PRIDADEX-Mobile-2.apk",
            "https://user@appsite.example/downloads/PRIDADEX-Mobile-2.apk",
            "https://appsite.example:8443/downloads/PRIDADEX-Mobile-2.apk",
            "https://appsite.example/PRIDADEX-Mobile-2.apk",
            "https://appsite.example/downloads/PRIDADEX-Mobile-2.zip",
            "https://appsite.example/downloads/PRIDADEX-Mobile-2.apk?v=3",
            "https://appsite.example/downloads/PRIDADEX-Mobile-2.apk#x",
            "https://appsite.example/downloads/PRIDADEX-Mobile-/../2.apk",
            "https://appsite.example/downloads/PRIDADEX Mobile.apk",
        ).forEach { assertFalse(it, trustedUpdateUrl(it)) }
    }

    @Test
    fun verificationRefusesABadChecksumAnotherVersionOrSigner() {
        val file = File(compose.activity.cacheDir, "update.apk").apply { writeBytes(image) }
        val update = AppUpdate(2, "https://appsite.example/downloads/PRIDADEX-Mobile-2.apk", updateFileSha256(file))
        fun refusal(update: AppUpdate) = runCatching { installAppUpdate(compose.activity, file, update) }.exceptionOrNull()?.message
        assertEquals("The update has no valid checksum.", refusal(update.copy(sha256 = update.sha256.uppercase())))
        assertEquals("The download is incomplete or its checksum does not match. Retry the download.", refusal(update.copy(sha256 = "0".repeat(64))))
        assertEquals("The downloaded file is not a valid Android app.", refusal(update))
        archive(file, version = 1)
        assertEquals("The downloaded app version does not match this update.", refusal(update.copy(versionCode = 1)))
        archive(file, signer = "someone else")
        assertEquals("The update was not signed with the installed PRIDADEX app's signing certificate.", refusal(update))
        archive(file)
        assertEquals(null, refusal(update))
    }
}
