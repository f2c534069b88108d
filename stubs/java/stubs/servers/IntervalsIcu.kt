// Replacement server standing in for intervals.icu: athlete events computed from stubs/data/intervals.json.
package stubs.servers

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.time.LocalDate
import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject

internal class IntervalsIcu(dataFile: File) {
    private val athletes = Json.parseToJsonElement(dataFile.readText()).jsonObject["athletes"]!!.jsonArray.map { it.jsonObject }
    private val eventsPath = Regex("/api/v1/athlete/([^/]+)/events")

    /** GET /api/v1/athlete/{id}/events?oldest=&newest=&category= ; id "0" means the key's own athlete. */
    fun handle(ex: HttpExchange): Reply {
        // Only the events route exists here; any other path gives 404, though intervals.icu serves
        // many more.
        val id = eventsPath.matchEntire(ex.requestURI.path)?.groupValues?.get(1) ?: return text(404, "Not found")
        val key = apiKey(ex.requestHeaders.getFirst("Authorization"))
        val athlete = athletes.firstOrNull { (it.str("id") == id || id == "0") && it.str("api_key") == key }
            ?: return text(401, "Unauthorized: unknown athlete or API key")
        val q = query(ex)
        val oldest = q["oldest"]?.let(LocalDate::parse)
        val newest = q["newest"]?.let(LocalDate::parse)
        val today = LocalDate.now()
        val events = athlete["events"]!!.jsonArray.map { it.jsonObject }.mapNotNull { e ->
            val date = today.plusDays(e.long("day_offset"))
            if (oldest != null && date < oldest || newest != null && date > newest) return@mapNotNull null
            if (q["category"] != null && e.str("category") != q["category"]) return@mapNotNull null
            JsonObject(e - "day_offset" - "time" + ("start_date_local" to JsonPrimitive("${date}T${e.str("time")}")))
        }.sortedBy { it.str("start_date_local") }
        return json(200, JsonArray(events))
    }

    /** The key from `Basic base64("API_KEY:" + key)`, or null. */
    private fun apiKey(header: String?): String? {
        if (header == null || !header.startsWith("Basic ")) return null
        val decoded = runCatching { String(Base64.getDecoder().decode(header.removePrefix("Basic ").trim())) }.getOrNull()
        return decoded?.takeIf { it.startsWith("API_KEY:") }?.removePrefix("API_KEY:")
    }
}
