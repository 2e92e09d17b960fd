// Stand-in for the app's API server: a small HTTP server on a free loopback port with the endpoints
// that LiveRepository and ContestBurnApi call. It starts from a data file (contests, memes, the burn
// quote, an advertised update) and keeps everything in memory: it builds each burn transaction for
// the wallet, counts a burn only when the wallet's Ed25519 signature over it verifies, lists entries
// among the memes and ranks each ended contest's winner by votes.
package stubs

import com.funkatronics.encoders.Base58
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.security.KeyFactory
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.Signature
import java.security.spec.X509EncodedKeySpec
import java.util.Base64
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

class ApiServer(dataFile: File) : AutoCloseable {
    private class Quote(val contestId: String, val wallet: String, val message: ByteArray, val expiresAt: Long)
    private class Burn(val wallet: String, val failed: Boolean, var used: Boolean = false)

    private val data = JSONObject(dataFile.readText())
    private val currentContest = data.getString("currentContest")
    private val contests = data.getJSONArray("contests").let { a -> List(a.length()) { a.getJSONObject(it) } }
    private val memes = data.getJSONArray("memes").let { a -> MutableList(a.length()) { a.getJSONObject(it) } }
    private val burnQuote = data.getJSONObject("burn")
    private val quotes = mutableMapOf<String, Quote>()
    private val burns = mutableMapOf<String, Burn>()
    private val entries = mutableMapOf<String, JSONObject>()
    private val random = SecureRandom()

    /** How long a burn quote holds; a burn sent later is recorded as failed. */
    var quoteMillis = burnQuote.getLong("quoteSeconds") * 1000

    /** The update to advertise, the sha256 of its file added; null advertises none. */
    var update: JSONObject? = data.optJSONObject("update")

    private val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
        createContext("/") { exchange -> try { respond(exchange) } finally { exchange.close() } }
        start()
    }

    val url = "http://127.0.0.1:${server.address.port}"

    override fun close() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val (code, body) = try {
            200 to handle(exchange.requestMethod + " " + exchange.requestURI.path, exchange.requestBody.readBytes().decodeToString())
        } catch (e: Exception) {
            400 to JSONObject().put("error", e.message).toString()
        }
        val bytes = body.toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(code, bytes.size.toLong())
        exchange.responseBody.write(bytes)
    }

    @Synchronized
    private fun handle(route: String, text: String): String {
        val request = if (text.isEmpty()) JSONObject() else JSONObject(text)
        return when (route) {
            "GET /contest" -> contests.first { it.getString("id") == currentContest }.toString()
            "GET /memes" -> JSONArray(memes.filter { it.getString("contestId") == currentContest }).toString()
            "GET /winners" -> JSONArray(winners()).toString()
            "GET /app-update" -> (update?.let { JSONObject(it.toString()).put("sha256", sha256(File(it.getString("file")).readBytes())) } ?: JSONObject()).toString()
            "POST /burns/prepare" -> prepare(request.getString("contestId"), request.getString("wallet")).toString()
            "POST /burns/send" -> JSONObject().put("signature", send(Base64.getDecoder().decode(request.getString("transaction")), request.getString("quoteToken"))).toString()
            "POST /burns/status" -> burns[request.getString("signature")].let { JSONObject().put("found", it != null).put("failed", it?.failed == true) }.toString()
            "POST /entries" -> JSONObject().put("submissionId", enter(request)).toString()
            else -> error("No such endpoint: $route")
        }
    }

    private fun winners() = contests.filter { it.getString("id") != currentContest }.mapNotNull { contest ->
        memes.filter { it.getString("contestId") == contest.getString("id") }.maxByOrNull { it.getInt("votes") }
            ?.let { JSONObject(it.toString()).put("contest", contest.getString("title")) }
    }.sortedByDescending { it.getInt("votes") }

    // An SPL Token Burn of the quoted amount from the wallet's token account, paid and signed by the
    // wallet: a legacy Solana message (header, account keys, blockhash, one instruction) behind one
    // empty signature slot.
    private fun prepare(contestId: String, wallet: String): JSONObject {
        check(contestId == currentContest) { "This contest is not open for entries." }
        val owner = Base58.decode(wallet)
        check(owner.size == 32) { "Invalid wallet address." }
        val mint = Base58.decode(burnQuote.getString("mint"))
        val tokenAccount = MessageDigest.getInstance("SHA-256").digest(owner + mint)
        val amount = burnQuote.getDouble("burnAmount")
        val raw = (amount * Math.pow(10.0, burnQuote.getDouble("decimals"))).toLong()
        val blockhash = ByteArray(32).also { random.nextBytes(it) }
        val burnData = ByteBuffer.allocate(9).order(ByteOrder.LITTLE_ENDIAN).put(8).putLong(raw).array()
        val message = byteArrayOf(1, 0, 1, 4) + owner + tokenAccount + mint + Base58.decode(TOKEN_PROGRAM) + blockhash +
            byteArrayOf(1, 3, 3, 1, 2, 0, 9) + burnData
        val quoteToken = UUID.randomUUID().toString()
        val expiresAt = System.currentTimeMillis() + quoteMillis
        quotes[quoteToken] = Quote(contestId, wallet, message, expiresAt)
        return JSONObject()
            .put("contestId", contestId)
            .put("tokenAccount", Base58.encodeToString(tokenAccount))
            .put("transaction", Base64.getEncoder().encodeToString(byteArrayOf(1) + ByteArray(64) + message))
            .put("lastValidBlockHeight", 1000 + burns.size)
            .put("quoteToken", quoteToken)
            .put("rawBurnAmount", raw.toString())
            .put("burnAmount", amount)
            .put("targetEntryUsd", burnQuote.getDouble("targetEntryUsd"))
            .put("quoteExpiresAtMillis", expiresAt)
    }

    private fun send(transaction: ByteArray, quoteToken: String): String {
        val quote = quotes[quoteToken] ?: error("Unknown burn quote.")
        val signature = transaction.copyOfRange(1, 65)
        val message = transaction.copyOfRange(65, transaction.size)
        check(transaction[0].toInt() == 1 && message.contentEquals(quote.message)) { "The transaction is not the prepared burn." }
        val key = KeyFactory.getInstance("Ed25519").generatePublic(X509EncodedKeySpec(ED25519_X509_HEADER + Base58.decode(quote.wallet)))
        val verified = runCatching { Signature.getInstance("Ed25519").run { initVerify(key); update(message); verify(signature) } }.getOrDefault(false)
        check(verified) { "The wallet's signature does not verify." }
        quotes.remove(quoteToken)
        return Base58.encodeToString(signature).also { burns[it] = Burn(quote.wallet, System.currentTimeMillis() > quote.expiresAt) }
    }

    private fun enter(request: JSONObject): String {
        val burn = burns[request.getString("burnSignature")] ?: error("The burn was not found.")
        check(!burn.failed) { "The burn failed." }
        check(!burn.used) { "The burn has already entered a meme." }
        check(burn.wallet == request.getString("wallet")) { "The burn was made by another wallet." }
        check(request.getString("contestId") == currentContest) { "This contest is not open for entries." }
        check(Base64.getDecoder().decode(request.getString("png")).take(4) == PNG_SIGNATURE) { "The meme is not a PNG." }
        burn.used = true
        val id = "entry-" + (entries.size + 1)
        entries[id] = request
        val creator = request.getString("xHandle").ifBlank { request.getString("wallet").take(8) }
        memes.add(JSONObject().put("id", id).put("contestId", currentContest).put("title", request.getString("title")).put("creator", creator).put("votes", 0))
        return id
    }

    companion object {
        private const val TOKEN_PROGRAM = "TokenkegQfeZyiNwAJbNbGKPFXCWuBvf9Ss623VQ5DA"
        private val ED25519_X509_HEADER = byteArrayOf(0x30, 0x2a, 0x30, 0x05, 0x06, 0x03, 0x2b, 0x65, 0x70, 0x03, 0x21, 0x00)
        private val PNG_SIGNATURE = listOf<Byte>(-119, 80, 78, 71)

        fun sha256(bytes: ByteArray): String = MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }
    }
}
