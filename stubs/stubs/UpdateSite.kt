// Stand-in for the app's download site: an HTTPS server for appsite.example on port 443 of this
// machine that serves the advertised update's file at its download path. The runs map the name to
// 127.0.0.1 (stubs/hosts) and trust the certificate that the build makes (target/update-site.p12).
package stubs

import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.security.KeyStore
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext
import org.json.JSONObject

class UpdateSite(update: JSONObject) : AutoCloseable {
    private val path = URI(update.getString("downloadUrl")).path

    /** The file served, at first the one whose checksum the API server advertises. */
    var file = File(update.getString("file"))

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0).apply {
        val password = "changeit".toCharArray()
        val keys = KeyStore.getInstance("PKCS12").apply { File("target/update-site.p12").inputStream().use { load(it, password) } }
        val managers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm()).apply { init(keys, password) }.keyManagers
        httpsConfigurator = HttpsConfigurator(SSLContext.getInstance("TLS").apply { init(managers, null, null) })
        createContext("/") { exchange ->
            try {
                if (exchange.requestURI.path != path) {
                    exchange.sendResponseHeaders(404, -1)
                } else {
                    val bytes = file.readBytes()
                    exchange.sendResponseHeaders(200, bytes.size.toLong())
                    exchange.responseBody.write(bytes)
                }
            } finally {
                exchange.close()
            }
        }
        start()
    }

    override fun close() = server.stop(0)
}
