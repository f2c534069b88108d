// Replacement server standing in for intervals.icu and the TrainingPeaks/pairing backend (tp-backend.example) on one local port.
package stubs.servers

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.long

/** Both route sets on one HttpServer bound to 127.0.0.1; replies are computed from [dataDir] files and in-memory state. */
class ReplacementServers private constructor(private val server: HttpServer, private val tp: TpBackend) {
    val baseUrl: String = "http://127.0.0.1:${server.address.port}"

    fun stop() = server.stop(0)

    /** Marks every issued access token expired. */
    fun expireAccessTokens() = tp.expireAccessTokens()

    companion object {
        fun start(port: Int = 0, dataDir: File = File("stubs/data")): ReplacementServers {
            val intervals = IntervalsIcu(File(dataDir, "intervals.json"))
            val tp = TpBackend(File(dataDir, "tp-backend.json"))
            val server = HttpServer.create(InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0)
            server.createContext("/") { ex ->
                try {
                    val reply = try {
                        // One port serves both services, told apart only by the /api/v1/ prefix,
                        // so any other path falls to TpBackend and its 404.
                        if (ex.requestURI.path.startsWith("/api/v1/")) intervals.handle(ex) else tp.handle(ex)
                    } catch (e: Exception) {
                        text(400, "Bad request: ${e.message}")
                    }
                    send(ex, reply)
                } finally {
                    ex.close()
                }
            }
            server.start()
            return ReplacementServers(server, tp)
        }
    }
}

/** Standalone: starts on args[0] (default 8765), prints the base URL and runs until killed. */
fun main(args: Array<String>) {
    val servers = ReplacementServers.start(args.firstOrNull()?.toInt() ?: 8765)
    println(servers.baseUrl)
}

internal class Reply(val status: Int, val body: String, val type: String = "application/json", val location: String? = null)

internal fun json(status: Int, body: JsonElement) = Reply(status, body.toString())
internal fun text(status: Int, body: String) = Reply(status, body, "text/plain; charset=utf-8")
internal fun redirect(location: String) = Reply(302, "", location = location)

private fun send(ex: HttpExchange, r: Reply) {
    val bytes = r.body.toByteArray()
    ex.responseHeaders.add("Content-Type", r.type)
    r.location?.let { ex.responseHeaders.add("Location", it) }
    ex.sendResponseHeaders(r.status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
    if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
}

internal fun query(ex: HttpExchange): Map<String, String> =
    ex.requestURI.rawQuery.orEmpty().split('&').filter { it.isNotEmpty() }.associate {
        val kv = it.split('=', limit = 2)
        URLDecoder.decode(kv[0], Charsets.UTF_8) to URLDecoder.decode(kv.getOrElse(1) { "" }, Charsets.UTF_8)
    }

internal fun JsonObject.str(key: String): String? = (this[key] as? JsonPrimitive)?.contentOrNull
internal fun JsonObject.long(key: String): Long = (this[key] as JsonPrimitive).long
