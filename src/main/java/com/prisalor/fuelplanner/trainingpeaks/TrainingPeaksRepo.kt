/*
 * Fetches training-plan data, fuel settings and device pairing results from a remote backend and
 * turns the JSON replies into app models. Every authorized read goes through get, which first
 * calls accessToken. If the stored token has expired and a refresh token exists, accessToken
 * refreshes it and saves the new token to tpStore. Pairing needs no token: registerPairing asks
 * for a code for a device id, and repeated pollPairing calls store tokens once that code is
 * claimed. Workout files are searched by findStructureSteps and expanded by flatten into Segment
 * lists, with watts taken as percentages of the given FTP.
 */
package com.prisalor.fuelplanner.trainingpeaks

import com.prisalor.fuel.Segment
import com.prisalor.fuelplanner.data.TpStore
import com.prisalor.fuelplanner.brinobex.httpRequest
import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.models.HttpResponseState
import java.net.URLEncoder
import kotlin.math.roundToInt
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

/**
 * TrainingPeaks client. Every call is an HTTP request through
 * [brinobex.httpRequest] to the backend. The access token is read locally and
 * sent as a bearer.
 */
class TrainingPeaksRepo(
    private val brinobex: BrinobexSystemService,
    private val tpStore: TpStore,
) {
    /**
     * All replies here are parsed into element trees and read by key name, so keys the code never
     * looks up have no effect.
     */
    private val json = Json { ignoreUnknownKeys = true }

    /**
     * Each request URL is this base followed by an endpoint path.
     */
    private val backend = "https://tp-backend.example"

    /**
     * Throws when tpStore reports no connection. If the refresh call does not return a 2xx object
     * with access_token, this falls through and returns the stored token even though it has
     * expired.
     */
    private suspend fun accessToken(): String {
        val t = tpStore.current()
        if (!t.isConnected) throw RuntimeException("Not connected to TrainingPeaks")
        if (t.isExpired() && t.refreshToken.isNotBlank()) {
            // The cast assumes the request finishes in the Complete state; any other state throws
            // ClassCastException.
            val resp = brinobex.httpRequest(
                method = "POST",
                url = "$backend/api/tp/refresh",
                headers = mapOf("Content-Type" to "application/json"),
                body = buildJsonObject { put("refresh_token", t.refreshToken) }.toString().toByteArray(),
            ) as HttpResponseState.Complete
            val body = resp.body?.toString(Charsets.UTF_8).orEmpty()
            if (resp.statusCode in 200..299) {
                val o = json.parseToJsonElement(body) as? JsonObject
                val access = o?.get("access_token")?.jsonPrimitive?.contentOrNull
                if (o != null && access != null) {
                    // The old refresh token is kept when the reply has none, and the expiry
                    // defaults to 3600 seconds.
                    tpStore.save(
                        access,
                        o["refresh_token"]?.jsonPrimitive?.contentOrNull ?: t.refreshToken,
                        o["expires_in"]?.jsonPrimitive?.longOrNull ?: 3600L,
                    )
                    return access
                }
            }
        }
        return t.accessToken
    }

    /**
     * Errors from accessToken propagate. A non-2xx reply throws with the status and at most the
     * first 160 characters of the body.
     */
    private suspend fun get(path: String): String {
        val token = accessToken()
        val resp = brinobex.httpRequest(
            method = "GET",
            url = "$backend$path",
            headers = mapOf("Authorization" to "Bearer $token", "Accept" to "application/json"),
        ) as HttpResponseState.Complete
        val body = resp.body?.toString(Charsets.UTF_8).orEmpty()
        if (resp.statusCode !in 200..299) throw RuntimeException("TP ${resp.statusCode}: ${body.take(160)}")
        return body
    }

    /** Fuel settings from the backend. Null when the request fails or the
     *  reply is not an object. */
    suspend fun fuelSettings(): SyncedFuel? {
        // runCatching turns every failure from get into a null result, including not being
        // connected and HTTP errors.
        val body = runCatching { get("/api/fuelsettings") }.getOrNull() ?: return null
        val o = json.parseToJsonElement(body) as? JsonObject ?: return null
        // Each field is null on its own when missing or of the wrong JSON type, so a partial reply
        // still yields a SyncedFuel.
        return SyncedFuel(
            category = o["category"]?.jsonPrimitive?.contentOrNull,
            maxChoPerHour = o["maxChoPerHour"]?.jsonPrimitive?.doubleOrNull,
            feedIntervalMin = o["feedIntervalMin"]?.jsonPrimitive?.doubleOrNull,
            cp = o["cp"]?.jsonPrimitive?.intOrNull,
            powerMode = o["powerMode"]?.jsonPrimitive?.contentOrNull,
        )
    }

    // --- Device pairing -----

    /** Ask the backend for a short pairing code bound to [deviceId]. Null if the
     *  backend refused or replied without a code. */
    suspend fun registerPairing(deviceId: String): PairCode? {
        // Sent without an Authorization header, because a token only exists after pairing
        // succeeds.
        val resp = brinobex.httpRequest(
            method = "POST",
            url = "$backend/api/dorvinix/register",
            headers = mapOf("Content-Type" to "application/json"),
            body = buildJsonObject { put("deviceId", deviceId) }.toString().toByteArray(),
        ) as HttpResponseState.Complete
        if (resp.statusCode !in 200..299) return null
        val o = json.parseToJsonElement(resp.body?.toString(Charsets.UTF_8).orEmpty()) as? JsonObject
            ?: return null
        val code = o["code"]?.jsonPrimitive?.contentOrNull ?: return null
        // The code expires after 600 seconds when the reply gives no expiresInSec.
        return PairCode(code, o["expiresInSec"]?.jsonPrimitive?.intOrNull ?: 600)
    }

    /** Poll whether the user has claimed the code; on claim store the tokens
     *  locally and return true. */
    suspend fun pollPairing(deviceId: String): Boolean {
        // The device id is URL-encoded because it goes into the query string.
        val resp = brinobex.httpRequest(
            method = "GET",
            url = "$backend/api/dorvinix/status?deviceId=${URLEncoder.encode(deviceId, "UTF-8")}",
        ) as HttpResponseState.Complete
        if (resp.statusCode !in 200..299) return false
        val o = json.parseToJsonElement(resp.body?.toString(Charsets.UTF_8).orEmpty()) as? JsonObject
            ?: return false
        // Only a JSON true counts as claimed. A missing, false or non-boolean value returns false
        // so the caller can keep polling.
        if (o["claimed"]?.jsonPrimitive?.booleanOrNull != true) return false
        val access = o["tp_access"]?.jsonPrimitive?.contentOrNull ?: return false
        // A missing tp_refresh is saved as an empty string, so accessToken will not try to refresh
        // later. The expiry defaults to 3600 seconds.
        tpStore.save(
            access,
            o["tp_refresh"]?.jsonPrimitive?.contentOrNull.orEmpty(),
            o["tp_expires"]?.jsonPrimitive?.longOrNull ?: 3600L,
        )
        return true
    }

    /**
     * Accepts the id under either Id or AthleteId. Throws when the reply is not an object or
     * neither key holds a number.
     */
    suspend fun athleteId(): Long {
        val obj = json.parseToJsonElement(get("/api/tp/athlete")) as? JsonObject
            ?: throw RuntimeException("bad athlete")
        return obj["Id"]?.jsonPrimitive?.longOrNull
            ?: obj["AthleteId"]?.jsonPrimitive?.longOrNull
            ?: throw RuntimeException("no athlete id")
    }

    /** Bike power threshold (FTP, watts). Null when unset. */
    suspend fun powerThreshold(): Int? {
        val obj = json.parseToJsonElement(get("/api/tp/zones?type=power")) as? JsonObject ?: return null
        // The Bike entry is preferred, then Default, then the first other entry with a usable
        // threshold.
        for (key in listOf("Bike", "Default")) obj[key]?.threshold()?.let { return it }
        for (el in obj.values) el.threshold()?.let { return it }
        return null
    }

    /**
     * Threshold may be a number or an array, and an array uses its first element. Zero or negative
     * values give null; otherwise the value is rounded, for example 249.6 becomes 250.
     */
    private fun JsonElement.threshold(): Int? {
        val o = this as? JsonObject ?: return null
        val t = o["Threshold"]
        val v = when {
            t is JsonArray -> t.firstOrNull()?.jsonPrimitive?.doubleOrNull
            t is JsonPrimitive -> t.doubleOrNull
            else -> null
        }
        return v?.takeIf { it > 0.0 }?.roundToInt()
    }

    /** Planned workouts for the athlete in [start]..[end]. */
    suspend fun plannedWorkouts(athleteId: Long, start: String, end: String): List<TpWorkout> {
        val arr = json.parseToJsonElement(
            get("/api/tp/workouts?athleteId=$athleteId&start=$start&end=$end"),
        ) as? JsonArray ?: return emptyList()
        // Entries that are not objects or lack a numeric Id are dropped. The title falls back to
        // WorkoutType, then to "Workout". Sorting compares dateLocal as strings, so workouts with
        // no date (empty string) come first.
        return arr.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            TpWorkout(
                id = o["Id"]?.jsonPrimitive?.longOrNull ?: return@mapNotNull null,
                title = o["Title"]?.jsonPrimitive?.contentOrNull
                    ?: o["WorkoutType"]?.jsonPrimitive?.contentOrNull ?: "Workout",
                dateLocal = o["WorkoutDay"]?.jsonPrimitive?.contentOrNull.orEmpty(),
                tssPlanned = o["TssPlanned"]?.jsonPrimitive?.doubleOrNull,
                totalTimePlanned = o["TotalTimePlanned"]?.jsonPrimitive?.doubleOrNull,
            )
        }.sortedBy { it.dateLocal }
    }

    /** Structured steps converted to a fuel-planner segment list (planned watts). */
    suspend fun workoutSegments(id: Long, ftp: Int): List<Segment> {
        val file = json.parseToJsonElement(get("/api/tp/workoutfile?id=$id&format=jsonV2"))
        // A file with no recognizable structure gives an empty list.
        val steps = findStructureSteps(file) ?: return emptyList()
        val out = mutableListOf<Segment>()
        flatten(steps, ftp, out)
        return out
    }

    /**
     * A top-level array is used as the step list. An object is checked under Structure or
     * structure, unwrapping one more Structure level if needed. A string is parsed and searched
     * again, and parse failures give null.
     */
    private fun findStructureSteps(el: JsonElement?): JsonArray? = when (el) {
        is JsonArray -> el
        is JsonObject -> {
            val s = el["Structure"] ?: el["structure"]
            when {
                s is JsonArray -> s
                s is JsonObject -> s["Structure"] as? JsonArray
                // The structure may arrive as a JSON document embedded in a string.
                s is JsonPrimitive && s.isString -> runCatching {
                    findStructureSteps(json.parseToJsonElement(s.content))
                }.getOrNull()
                else -> null
            }
        }
        else -> null
    }

    /**
     * Walks the steps depth-first and appends to out, so segments keep the workout's order with
     * repeat blocks expanded in place.
     */
    private fun flatten(steps: JsonArray, ftp: Int, out: MutableList<Segment>) {
        for (el in steps) {
            val st = el as? JsonObject ?: continue
            val nested = st["Steps"] as? JsonArray
            if (nested != null) {
                // The repeat count comes from Length.Value, then Repetitions, then 1, and values
                // below 1 are raised to 1. For example, a block with Value 3 and two child steps
                // appends six segments.
                val reps = (st["Length"] as? JsonObject)?.get("Value")?.jsonPrimitive?.intOrNull
                    ?: st["Repetitions"]?.jsonPrimitive?.intOrNull ?: 1
                repeat(reps.coerceAtLeast(1)) { flatten(nested, ftp, out) }
                continue
            }
            // Leaf steps without a Length object, a numeric Value or a Unit are skipped.
            val len = st["Length"] as? JsonObject ?: continue
            val value = len["Value"]?.jsonPrimitive?.doubleOrNull ?: continue
            val unit = len["Unit"]?.jsonPrimitive?.contentOrNull ?: continue
            // 5 Minute gives 300 s. Units other than Minute, Second and Hour skip the step through
            // continue.
            val durS = when (unit) {
                "Minute" -> value * 60.0
                "Second" -> value
                "Hour" -> value * 3600.0
                else -> continue
            }
            // Zero-length or negative steps add no segment.
            if (durS <= 0.0) continue
            val tgt = st["IntensityTarget"] as? JsonObject
            val single = tgt?.get("Value")?.jsonPrimitive?.doubleOrNull
            val minP = tgt?.get("MinValue")?.jsonPrimitive?.doubleOrNull
            val maxP = tgt?.get("MaxValue")?.jsonPrimitive?.doubleOrNull
            // With MinValue 88, MaxValue 94 and ftp 250, the segment ramps from 220 W to 235 W. A
            // single Value, or only one bound, gives a flat segment. No target at all gives a flat
            // 60%.
            val lowPct = single ?: minP ?: maxP ?: 60.0
            val highPct = single ?: maxP ?: minP ?: lowPct
            out += Segment(durationS = durS, startW = lowPct / 100.0 * ftp, endW = highPct / 100.0 * ftp)
        }
    }
}
