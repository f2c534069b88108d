// Replacement server standing in for the TrainingPeaks/pairing backend (tp-backend.example): computed from stubs/data/tp-backend.json.
package stubs.servers

import com.sun.net.httpserver.HttpExchange
import java.io.File
import java.net.URLEncoder
import java.security.SecureRandom
import java.time.LocalDate
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put

internal class TpBackend(dataFile: File) {
    private val data = Json.parseToJsonElement(dataFile.readText()).jsonObject
    private val tokenLifetimeSec = data.long("token_lifetime_sec")
    private val pairingExpirySec = data.long("pairing_expiry_sec")
    private val athleteId = data.long("athlete_id")
    private val workouts = data["workouts"]!!.jsonArray.map { it.jsonObject }

    private class Tokens(val access: String, val refresh: String, val expiresIn: Long)
    private class Pairing(val code: String, val expiresAt: Long, var tokens: Tokens? = null)

    private val accessExpiry = ConcurrentHashMap<String, Long>() // access token -> expiry (epoch ms)
    private val refreshTokens = ConcurrentHashMap.newKeySet<String>()
    private val pairings = ConcurrentHashMap<String, Pairing>() // deviceId -> its current code
    private val random = SecureRandom()

    fun expireAccessTokens() = accessExpiry.replaceAll { _, _ -> 0L }

    private fun issue(): Tokens {
        val t = Tokens(UUID.randomUUID().toString(), UUID.randomUUID().toString(), tokenLifetimeSec)
        accessExpiry[t.access] = System.currentTimeMillis() + tokenLifetimeSec * 1000
        refreshTokens += t.refresh
        return t
    }

    private fun authorized(ex: HttpExchange): Boolean {
        val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer ")?.trim() ?: return false
        return (accessExpiry[token] ?: 0L) > System.currentTimeMillis()
    }

    fun handle(ex: HttpExchange): Reply {
        val route = "${ex.requestMethod} ${ex.requestURI.path}"
        val q = query(ex)
        if (route.startsWith("GET /api/tp/") && route != "GET /api/tp/connect" || route == "GET /api/fuelsettings") {
            if (!authorized(ex)) return text(401, "Unauthorized: unknown or expired token")
        }
        return when (route) {
            "GET /api/tp/connect" -> connect(q["platform"])
            "POST /api/tp/refresh" -> refresh(body(ex).str("refresh_token"))
            "GET /api/fuelsettings" -> json(200, data["fuelsettings"]!!)
            "GET /api/tp/athlete" -> json(200, buildJsonObject { put("Id", athleteId) })
            "GET /api/tp/zones" -> if (q["type"] != "power") text(404, "Unknown zone type") else zones()
            "GET /api/tp/workouts" -> workoutList(q)
            "GET /api/tp/workoutfile" -> workoutFile(q["id"]?.toLongOrNull())
            "POST /api/dorvinix/register" -> register(body(ex).str("deviceId"))
            "GET /api/dorvinix/status" -> status(q["deviceId"])
            "POST /api/dorvinix/claim" -> claim(body(ex).str("code"))
            else -> text(404, "Not found")
        }
    }

    private fun body(ex: HttpExchange): JsonObject =
        Json.parseToJsonElement(ex.requestBody.readBytes().toString(Charsets.UTF_8)).jsonObject

    private fun connect(platform: String?): Reply {
        val cb = "fuelplanner://tp-callback"
        if (platform.isNullOrBlank()) return redirect("$cb?tp_error=${enc("Missing platform parameter")}")
        val t = issue()
        return redirect("$cb?tp_access=${enc(t.access)}&tp_refresh=${enc(t.refresh)}&tp_expires=${t.expiresIn}")
    }

    private fun refresh(token: String?): Reply {
        if (token == null || !refreshTokens.remove(token)) return text(401, "Unknown refresh token")
        val t = issue()
        return json(200, buildJsonObject {
            put("access_token", t.access); put("refresh_token", t.refresh); put("expires_in", t.expiresIn)
        })
    }

    private fun zones(): Reply = json(200, buildJsonObject {
        for ((name, threshold) in data["power_thresholds"]!!.jsonObject) put(name, buildJsonObject { put("Threshold", threshold) })
    })

    /**
     * Workout days are today plus day_offset on every call, so planned dates shift with the clock
     * instead of being stored, as TrainingPeaks stores them.
     */
    private fun day(w: JsonObject): LocalDate = LocalDate.now().plusDays(w.long("day_offset"))

    private fun workoutList(q: Map<String, String>): Reply {
        if (q["athleteId"]?.toLongOrNull() != athleteId) return text(404, "Unknown athlete")
        val start = q["start"]?.let(LocalDate::parse)
        val end = q["end"]?.let(LocalDate::parse)
        val inRange = workouts.filter { w -> (start == null || day(w) >= start) && (end == null || day(w) <= end) }
        return json(200, JsonArray(inRange.sortedBy { day(it) }.map { w ->
            buildJsonObject {
                put("Id", w["Id"]!!); put("Title", w["Title"]!!); put("WorkoutType", w["WorkoutType"]!!)
                put("WorkoutDay", "${day(w)}T00:00:00")
                put("TssPlanned", w["TssPlanned"]!!); put("TotalTimePlanned", w["TotalTimePlanned"]!!)
            }
        }))
    }

    private fun workoutFile(id: Long?): Reply {
        val w = workouts.firstOrNull { it.long("Id") == id } ?: return text(404, "Unknown workout")
        return json(200, buildJsonObject { put("Structure", w["Structure"] ?: JsonArray(emptyList())) })
    }

    private fun register(deviceId: String?): Reply {
        if (deviceId.isNullOrBlank()) return text(400, "deviceId required")
        val alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789"
        val code = String(CharArray(6) { alphabet[random.nextInt(alphabet.length)] })
        pairings[deviceId] = Pairing(code, System.currentTimeMillis() + pairingExpirySec * 1000)
        return json(200, buildJsonObject { put("code", code); put("expiresInSec", pairingExpirySec) })
    }

    private fun status(deviceId: String?): Reply {
        val p = pairings[deviceId ?: ""] ?: return text(404, "Unknown device")
        val t = p.tokens
        return json(200, buildJsonObject {
            put("claimed", t != null)
            if (t != null) {
                put("tp_access", t.access); put("tp_refresh", t.refresh); put("tp_expires", t.expiresIn)
            } else if (p.expiresAt <= System.currentTimeMillis()) {
                put("expired", true)
            }
        })
    }

    private fun claim(code: String?): Reply {
        val now = System.currentTimeMillis()
        val p = pairings.values.firstOrNull { it.code == code?.trim()?.uppercase() && it.expiresAt > now }
            ?: return text(404, "Unknown or expired code")
        synchronized(p) { if (p.tokens == null) p.tokens = issue() }
        return json(200, buildJsonObject { put("claimed", true) })
    }

    private fun enc(s: String) = URLEncoder.encode(s, Charsets.UTF_8).replace("+", "%20")
}
