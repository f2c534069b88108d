/*
 * Keeps one PlanWeek as compact JSON in the app's files directory; save overwrites the file and
 * clear deletes it.
 */
package com.prisalor.fuelplanner.data

import android.content.Context
import java.io.File
import kotlinx.serialization.json.Json

/** Stores the week plan as a single JSON file in app-private storage. */
class PlanStore(context: Context) {
    private val file = File(context.filesDir, "plan_week.json")
    private val json = Json { ignoreUnknownKeys = true; prettyPrint = false }

    fun save(week: PlanWeek) {
        file.writeText(json.encodeToString(PlanWeek.Companion.serializer(), week))
    }

    /**
     * A missing file, or any read or decode failure, returns a default PlanWeek rather than
     * throwing.
     */
    fun load(): PlanWeek = runCatching {
        if (file.isFile) json.decodeFromString(PlanWeek.Companion.serializer(), file.readText()) else PlanWeek()
    }.getOrDefault(PlanWeek())

    fun clear() {
        file.delete()
    }
}
