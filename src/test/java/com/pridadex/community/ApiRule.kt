package com.pridadex.community

import java.io.File
import org.junit.rules.ExternalResource
import stubs.ApiServer

/** Starts the API server stand-in with the shipped data and points the app's setting at it. */
class ApiRule : ExternalResource() {
    lateinit var server: ApiServer

    override fun before() {
        server = ApiServer(File("stubs/api-data.json"))
        System.setProperty("pridadex.api", server.url)
    }

    override fun after() = server.close()
}
