package com.pridadex.community

import java.io.File
import org.junit.rules.ExternalResource
import org.robolectric.shadows.ShadowBitmapFactory
import stubs.ApiServer
import stubs.UpdateSite

/**
 * Starts the API server and download site stand-ins with the shipped data and points the app's
 * setting at the API server; starts each test with an empty Forge draft, which lives as long as the
 * process, and with Android's refusal of bytes that are not an image.
 */
class AppRule : ExternalResource() {
    lateinit var server: ApiServer
    lateinit var site: UpdateSite

    override fun before() {
        server = ApiServer(File("stubs/api-data.json"))
        site = UpdateSite(server.update!!)
        System.setProperty("pridadex.api", server.url)
        ShadowBitmapFactory.setAllowInvalidImageData(false)
        clearDraft()
    }

    fun clearDraft() {
        ForgeDraft.apply {
            src = null
            title = ""
            layers = emptyList()
            selected = null
            safetyMessage = null
            freshSourceSelected = false
            entryImageSelected = false
            exportedPng = null
            exportedRecord = null
            submissionTitle = ""
        }
    }

    override fun after() {
        server.close()
        site.close()
    }
}
