package com.prisalor.fuel

import java.io.IOException
import kotlinx.serialization.json.Json

/** The config decoder [Model.load] uses; keys the engine doesn't read are skipped. */
internal val JSON = Json { ignoreUnknownKeys = true }

/**
 * A loaded, ready-to-use fuel model.
 *
 * Construct directly, or via [load] / [loadFromResource] from a config JSON string.
 * One model file holds all categories; [load] picks which %CHO column to serve.
 */
class Model(
    val category: String,
    val percentCp: List<Double>,
    val fractions: List<Double>,
    val fuelThresholds: List<Pair<Double?, String>>,
    val kjPerGramCho: Double,
    val grossEfficiency: Double,
    val maxChoPerHour: Double,
    val blockMinutes: Double,
) {
    /** %CHO at this intensity (fraction of CP), linearly interpolated and clamped to the table ends. */
    fun choFraction(intensity: Double): Double {
        val xs = percentCp
        val ys = fractions
        // Assumes percentCp is ascending and the same length as fractions. An empty table throws
        // here.
        if (intensity <= xs.first()) return ys.first()
        if (intensity >= xs.last()) return ys.last()
        for (i in 0 until xs.size - 1) {
            if (xs[i] <= intensity && intensity <= xs[i + 1]) {
                // Duplicate x values would divide by zero, so the left value is used.
                if (xs[i + 1] == xs[i]) return ys[i]
                val t = (intensity - xs[i]) / (xs[i + 1] - xs[i])
                return ys[i] + t * (ys[i + 1] - ys[i])
            }
        }
        // Reached only when intensity is NaN or percentCp is not ascending.
        return ys.last()
    }

    /** Fuel-type classification for an intensity (fraction of CP). */
    fun fuelType(intensity: Double): String {
        val pct = 100.0 * intensity
        // Thresholds are checked in list order and the first match wins. They need ascending
        // maxima, with a null entry serving as the catch-all.
        for ((maxPct, fuel) in fuelThresholds) {
            if (maxPct == null || pct < maxPct) return fuel
        }
        // An empty threshold list throws NoSuchElementException here.
        return fuelThresholds.last().second
    }

    companion object {
        /** Build a model from a config JSON string. [category] overrides the default. */
        fun load(configJson: String, category: String? = null): Model {
            val c: RawConfig = JSON.decodeFromString(RawConfig.serializer(), configJson)
            val cat = category ?: c.selectedCategory
            // An unknown or mistyped category fails fast and lists the known names.
            val fractions = c.choTable.categories[cat]
                ?: error("Unknown category '$cat'. Known: ${c.choTable.categories.keys}")
            return Model(
                category = cat,
                percentCp = c.choTable.percentCp,
                fractions = fractions,
                fuelThresholds = c.fuelTypes.map { it.maxPercentCp to it.fuel },
                kjPerGramCho = c.constants.kjPerGramCho,
                grossEfficiency = c.defaults.grossEfficiency,
                maxChoPerHour = c.defaults.maxChoPerHour,
                blockMinutes = c.defaults.blockMinutes,
            )
        }

        /**
         * Load the bundled model from a classpath JSON resource.
         * [category] overrides the config's selected category.
         */
        @Throws(IOException::class)
        fun loadFromResource(path: String = "/model_config.json", category: String? = null): Model {
            val stream = Model::class.java.getResource(path)
                ?: error("resource not found on classpath: $path")
            return load(stream.readText(Charsets.UTF_8), category)
        }
    }
}
