/*
 * Downloads a date range of planned workouts from intervals.icu and turns each one into a flat,
 * date-sorted list of Segments. plannedWorkouts builds a Basic-auth GET request, checks the
 * status, parses the event array and keeps only WORKOUT events that have a workout_doc. flatten
 * walks each doc's steps recursively, unrolling repeat groups into the shared output list.
 * stepPower resolves each step's start and end power, scaling %FTP values by the doc's ftp.
 */
package com.prisalor.fuelplanner.intervals

import android.util.Base64

import com.prisalor.fuel.Segment
import com.prisalor.fuelplanner.brinobex.httpRequest

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.models.HttpResponseState

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.intOrNull
import kotlinx.serialization.json.jsonPrimitive

/**
 * Fetches an athlete's PLANNED workouts from intervals.icu: BASIC auth ("API_KEY:<key>"), pulling each
 * WORKOUT event's structured `workout_doc` and flattening its steps (expanding Repeats) into a clean
 * Segment chain. Uses the device-context HTTP client (httpRequest).
 */
class IntervalsRepo(private val brinobex: BrinobexSystemService) {
    /**
     * Unknown fields in the event JSON are ignored instead of failing the parse.
     */
    private val json = Json { ignoreUnknownKeys = true }

    suspend fun plannedWorkouts(apiKey: String, athleteId: String, oldest: String, newest: String): List<PlannedWorkout> {
        // NO_WRAP keeps the Base64 credentials on one line, since a line break inside an HTTP
        // header value would corrupt it.
        val basic = "Basic " + Base64.encodeToString("API_KEY:$apiKey".toByteArray(), Base64.NO_WRAP)
        val url = "https://intervals.icu/api/v1/athlete/$athleteId/events?oldest=$oldest&newest=$newest&category=WORKOUT&resolve=true"
        val resp = brinobex.httpRequest("GET", url, mapOf("Authorization" to basic, "Accept" to "application/json"))
            as HttpResponseState.Complete
        val status = resp.statusCode
        val raw = resp.body?.let { String(it, Charsets.UTF_8) } ?: ""
        // Any non-2xx response throws, and the message carries at most 160 characters of the body.
        if (status !in 200..299) throw RuntimeException("intervals.icu $status: ${raw.take(160)}")

        // A valid body whose top level is not an array yields an empty list, but malformed JSON
        // still throws from parseToJsonElement.
        val events = json.parseToJsonElement(raw) as? JsonArray ?: return emptyList()
        // Results are sorted by the raw start_date_local string, so events missing a date ("")
        // come first.
        return events.mapNotNull { el ->
            val ev = el as? JsonObject ?: return@mapNotNull null
            if (ev["category"]?.jsonPrimitive?.contentOrNull != "WORKOUT") return@mapNotNull null
            val doc = ev["workout_doc"] as? JsonObject ?: return@mapNotNull null
            // FTP embedded in the workout doc, used to convert %FTP steps to watts; null leaves them in %FTP.
            val ftp = doc["ftp"]?.jsonPrimitive?.intOrNull
            val segs = mutableListOf<Segment>()
            flatten(doc["steps"] as? JsonArray, ftp, segs)
            // A workout whose steps produced no segment is dropped, not returned empty.
            if (segs.isEmpty()) return@mapNotNull null
            PlannedWorkout(
                name = ev["name"]?.jsonPrimitive?.contentOrNull ?: "Workout",
                dateLocal = ev["start_date_local"]?.jsonPrimitive?.contentOrNull ?: "",
                ftp = ftp,
                segments = segs,
            )
        }.sortedBy { it.dateLocal }
    }

    /** Flatten intervals.icu steps into Segments, expanding repeat-groups. */
    private fun flatten(steps: JsonArray?, ftp: Int?, out: MutableList<Segment>) {
        if (steps == null) return
        for (st in steps) {
            val step = st as? JsonObject ?: continue
            val reps = step["reps"]?.jsonPrimitive?.intOrNull
            val inner = step["steps"] as? JsonArray
            // A repeat group is flattened in place reps times, so reps 3 over 2 inner steps adds 6
            // segments, and nested groups multiply; zero or negative reps adds none.
            if (reps != null && inner != null) {
                repeat(reps) { flatten(inner, ftp, out) }
                continue
            }
            // duration wins over seconds, and a step with neither is skipped without a segment.
            val dur = step["duration"]?.jsonPrimitive?.doubleOrNull
                ?: step["seconds"]?.jsonPrimitive?.doubleOrNull ?: continue
            val (s, e) = stepPower(step, ftp)
            out.add(Segment(dur, s, e))
        }
    }

    /** Returns (start, end) power in watts for a step. */
    private fun stepPower(step: JsonObject, ftp: Int?): Pair<Double, Double> {
        val pw = step["power"] as? JsonObject
        // start/end ranges, in watts or %FTP
        if (pw != null && (pw.containsKey("start") || pw.containsKey("end"))) {
            val units = pw["units"]?.jsonPrimitive?.contentOrNull?.lowercase() ?: ""
            val value = pw["value"]?.jsonPrimitive?.doubleOrNull
            // A missing start falls back to value, then 0, and a missing end falls back to value,
            // then start. For example, start 50 and end 75 in %FTP with ftp 200 become 100 to 150
            // watts.
            var s = pw["start"]?.jsonPrimitive?.doubleOrNull ?: value ?: 0.0
            var e = pw["end"]?.jsonPrimitive?.doubleOrNull ?: value ?: s
            if (units.contains("%") || units.contains("ftp")) {
                if (ftp != null) { s = s / 100.0 * ftp; e = e / 100.0 * ftp }
            }
            return s to e
        }
        // planned-step _power
        val planned = step["_power"] as? JsonObject
        // _power is only consulted when power has no start or end range, and it gives a flat step.
        planned?.let { it["value"]?.jsonPrimitive?.doubleOrNull?.let { v -> return v to v } }
        // power as {value, units}
        pw?.let {
            val units = it["units"]?.jsonPrimitive?.contentOrNull?.lowercase() ?: ""
            var v = it["value"]?.jsonPrimitive?.doubleOrNull ?: 0.0
            // Without an ftp, a percentage value is returned unscaled.
            if ((units.contains("%") || units.contains("ftp")) && ftp != null) v = v / 100.0 * ftp
            return v to v
        }
        // power as a bare number (watts)
        step["power"]?.jsonPrimitive?.doubleOrNull?.let { return it to it }
        // A step with no usable power data becomes a 0 W segment that still keeps its duration.
        return 0.0 to 0.0
    }
}
