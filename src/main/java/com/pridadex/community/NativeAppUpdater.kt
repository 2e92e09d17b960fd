/*
 * Downloads, checks and hands an app update package to the system installer. downloadAppUpdate
 * checks the URL and reuses an already verified file if one exists. Otherwise it follows redirects
 * by hand, streams the body to a partial file while reporting progress on the main thread,
 * verifies it and renames it into place. verifyAppUpdate compares the checksum, package name,
 * version code and signing certificates against the update record and the installed app.
 * installAppUpdate verifies the file again before opening the installer, and sends the user to the
 * unknown-sources setting first if the permission is missing.
 */
package com.pridadex.community

import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.content.pm.Signature
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import java.io.File
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

internal fun trustedUpdateUrl(value: String): Boolean = runCatching {
    val url = URI(value)
    url.scheme == "https" &&
        url.host in setOf("appsite.example", "www.appsite.example") &&
        url.userInfo == null &&
        url.port in setOf(-1, 443) &&
        url.path.startsWith("/downloads/PRIDADEX-Mobile-") &&
        url.path.endsWith(".apk") &&
        url.query == null &&
        url.fragment == null &&
        !url.path.contains("..")
}.getOrDefault(false)

/**
 * Reads in 64 KiB chunks so the whole package is never held in memory, and returns 64 lowercase
 * hex characters, the same form verifyAppUpdate requires of update.sha256.
 */
internal fun updateFileSha256(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { input ->
        val buffer = ByteArray(64 * 1024)
        while (true) {
            val read = input.read(buffer)
            if (read < 0) break
            digest.update(buffer, 0, read)
        }
    }
    return digest.digest().joinToString("") { "%02x".format(it) }
}

// SHA-256 fingerprints of the signing certificates, as lowercase hex.
private fun appSignatures(info: PackageInfo): Set<String> {
    // A null signingInfo gives an empty set, which verifyAppUpdate rejects for the installed app.
    val signatures: Array<Signature> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        info.signingInfo?.apkContentsSigners ?: emptyArray()
    } else {
        @Suppress("DEPRECATION")
        info.signatures ?: emptyArray()
    }
    // A set comparison ignores the order of signers and any duplicates.
    return signatures.map { signature ->
        MessageDigest.getInstance("SHA-256")
            .digest(signature.toByteArray())
            .joinToString("") { "%02x".format(it) }
    }.toSet()
}

/**
 * Signals every failure by throwing through check or error, so callers must treat an exception as
 * rejection. The expected checksum's format is checked first, so an uppercase or short value fails
 * clearly instead of never matching.
 */
private fun verifyAppUpdate(context: Context, file: File, update: AppUpdate) {
    check(update.sha256.matches(Regex("[0-9a-f]{64}"))) { "The update has no valid checksum." }
    if (updateFileSha256(file) != update.sha256) error("The download is incomplete or its checksum does not match. Retry the download.")
    @Suppress("DEPRECATION")
    val signatureFlags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        PackageManager.GET_SIGNING_CERTIFICATES
    } else {
        PackageManager.GET_SIGNATURES
    }
    val archive = context.packageManager.getPackageArchiveInfo(file.absolutePath, signatureFlags)
        ?: error("The downloaded file is not a valid Android app.")
    val installed = context.packageManager.getPackageInfo(context.packageName, signatureFlags)
    val archiveVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        archive.longVersionCode
    } else {
        @Suppress("DEPRECATION")
        archive.versionCode.toLong()
    }
    val installedVersion = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        installed.longVersionCode
    } else {
        @Suppress("DEPRECATION")
        installed.versionCode.toLong()
    }
    // The archive must carry exactly the announced version code and be strictly newer than the
    // installed one.
    if (archive.packageName != context.packageName || archiveVersion != update.versionCode ||
        archiveVersion <= installedVersion
    ) {
        error("The downloaded app version does not match this update.")
    }
    val installedSignatures = appSignatures(installed)
    // Rejecting an empty installed set stops two empty sets from comparing equal.
    if (installedSignatures.isEmpty() || appSignatures(archive) != installedSignatures) {
        error("The update was not signed with the installed PRIDADEX app's signing certificate.")
    }
}

/**
 * Runs on the IO dispatcher and switches to Main for each progress callback. Returns a file that
 * has passed verifyAppUpdate.
 */
internal suspend fun downloadAppUpdate(
    context: Context,
    update: AppUpdate,
    progress: suspend (progress: Float?, message: String) -> Unit,
): File = withContext(Dispatchers.IO) {
    check(trustedUpdateUrl(update.downloadUrl)) { "The update download must come from the PRIDADEX website." }
    val directory = File(context.cacheDir, "updates")
    if (!directory.exists() && !directory.mkdirs()) error("Cannot create update download folder.")
    val destination = File(directory, "PRIDADEX-${update.versionCode}.apk")
    // A cached file is reused only if it still verifies; otherwise it is deleted and downloaded
    // again.
    if (destination.exists()) {
        if (runCatching { verifyAppUpdate(context, destination, update) }.isSuccess) return@withContext destination
        destination.delete()
    }
    val partial = File(directory, "PRIDADEX-${update.versionCode}.partial")
    // Clears a partial file left by an earlier interrupted attempt.
    partial.delete()
    var connection: HttpURLConnection? = null
    // Sets an overall two-minute limit on top of the per-read timeouts, checked between reads.
    val deadline = System.nanoTime() + 120_000_000_000L
    try {
        var location = update.downloadUrl
        var input: InputStream? = null
        var length = -1L
        // Redirects are followed by hand so every hop can be checked against the trusted host.
        for (attempt in 0..3) {
            check(trustedUpdateUrl(location)) { "Update redirected outside the PRIDADEX website." }
            connection = (URL(location).openConnection() as HttpURLConnection).apply {
                connectTimeout = 15_000
                readTimeout = 20_000
                instanceFollowRedirects = false
                useCaches = false
                setRequestProperty("Accept", "application/vnd.android.package-archive, application/octet-stream")
            }
            if (connection.responseCode in setOf(301, 302, 303, 307, 308)) {
                val base = URI(location)
                // A relative Location is resolved against the current URL, and the result is
                // checked again at the top of the loop.
                location = base.resolve(connection.getHeaderField("Location") ?: error("Invalid update redirect."))
                    .toString()
                connection.disconnect()
                connection = null
                continue
            }
            if (connection.responseCode != HttpURLConnection.HTTP_OK) {
                error("Update server returned HTTP ${connection.responseCode}.")
            }
            // This is -1 when the server sends no length, so the size cap is also enforced while
            // streaming.
            length = connection.contentLengthLong
            if (length > 100_000_000L) error("Update download is too large.")
            input = connection.inputStream
            break
        }
        input ?: error("Too many update redirects.")
        var read = 0L
        input.use { source -> partial.outputStream().use { target ->
            val buffer = ByteArray(64 * 1024)
            while (true) {
                // Lets coroutine cancellation stop the download between chunks; the finally block
                // then removes the partial file.
                coroutineContext.ensureActive()
                if (System.nanoTime() - deadline >= 0) error("Download timed out. Check your connection and retry.")
                val count = source.read(buffer)
                if (count < 0) break
                read += count
                if (read > 100_000_000L) error("Update download is too large.")
                target.write(buffer, 0, count)
                withContext(Dispatchers.Main) {
                    // For 512 KB read of 2048 KB, the message shows 25% and the fraction is 0.25.
                    // With no known length, the fraction is null and the message shows kilobytes.
                    val pct = if (length > 0) read * 100 / length else -1L
                    progress(if (length > 0) (read.toFloat() / length).coerceIn(0f,1f) else null,
                        if (pct >= 0) "Downloading: $pct%" else "Downloaded ${read / 1024} KB")
                }
            }
        } }
        // Catches a stream that ended early against the declared length.
        if (length > 0 && read != length) error("The update download did not finish. Retry the download.")
        withContext(Dispatchers.Main) { progress(1f, "Verifying the downloaded PRIDADEX update\u2026") }
        verifyAppUpdate(context, partial, update)
        // Renaming only after verification means the destination name only ever holds a checked
        // file.
        if (!partial.renameTo(destination)) error("Unable to save the verified update.")
        destination
    } finally {
        connection?.disconnect()
        // Always runs; after a successful rename the partial file no longer exists.
        partial.delete()
    }
}

/**
 * Verifies again at install time instead of relying on the check made after download. Returns
 * false after opening the settings screen, so the caller must call again once the permission is
 * granted.
 */
internal fun installAppUpdate(context: Context, file: File, update: AppUpdate): Boolean {
    verifyAppUpdate(context, file, update)
    @Suppress("DEPRECATION")
    if (!context.packageManager.canRequestPackageInstalls()) {
        context.startActivity(Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:${context.packageName}")))
        return false
    }
    // getUriForFile throws if no FileProvider with this authority covers the file.
    val uri = FileProvider.getUriForFile(context, "${context.packageName}.updates", file)
    context.startActivity(Intent(Intent.ACTION_VIEW)
        .setDataAndType(uri, "application/vnd.android.package-archive")
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_GRANT_READ_URI_PERMISSION))
    return true
}
