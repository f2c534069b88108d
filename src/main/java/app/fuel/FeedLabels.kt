/*
 * Builds the short text shown in feed alerts and phase labels, fitting amounts, phase names and
 * counters into fixed character budgets.
 */
package app.fuel

import java.util.Locale

object FeedLabels {
    /**
     * Maps known skip strings to shorter captions; skipReason looks here before doing any other
     * cleanup.
     */
    val SKIP_REASONS = mapOf(
        "Skip: you're ahead of plan" to "You're ahead of plan",
        "Skip: added to your next feed" to "Rolled to next feed",
        "Skip: earlier feeds covered it" to "Earlier feeds cover it",
        "Nothing needed" to "Nothing needed",
    )

    fun formatEatGrams(fuelG: Int): String = "EAT ${fuelG}g"

    fun formatDecimal(value: Double?, digits: Int): String = value?.let { "%.${digits}f".format(Locale.US, it) } ?: "-"

    fun feedLabel(feedPhase: String?, feedPhaseIndex: Int?, feedPhaseTotal: Int): String {
        return if (feedPhase != null && feedPhaseIndex != null) {
            val base = Labels.formatLabel(feedPhase, 16)
            val withOrdinal = "$base · ${feedPhaseIndex + 1}/$feedPhaseTotal"
            // Keeps the ordinal only when the whole string fits in 16 characters; for example, if
            // base is "Gel", index 0 of 3 gives "Gel · 1/3".
            if (base.isNotEmpty() && withOrdinal.length <= 16) withOrdinal else base
        } else {
            "Extra time"
        }
    }

    fun makeFeedItem(
        fuelG: Int,
        plannedG: Int,
        isExtra: Boolean,
        fuel: String,
        feedPhaseIndex: Int,
        feedPhaseTotal: Int,
    ): AlertCopy {
        // The zero check comes first, so a skip wins even for extra feeds. After that, fuelG above
        // or below plannedG picks the More or Less kind.
        if (fuelG <= 0) {
            return AlertCopy("0g · SKIP", skipReason(fuel), AlertKind.Skip)
        }
        if (isExtra) {
            return AlertCopy(formatEatGrams(fuelG), "Extra time", AlertKind.Planned)
        }
        val bodyLabel = feedCaption(fuel, "${feedPhaseIndex + 1}/$feedPhaseTotal")
        return when {
            fuelG > plannedG -> AlertCopy(formatEatGrams(fuelG), "$bodyLabel\nRiding harder", AlertKind.More)
            fuelG < plannedG -> AlertCopy(formatEatGrams(fuelG), "$bodyLabel\nRiding easier", AlertKind.Less)
            else -> AlertCopy(formatEatGrams(fuelG), bodyLabel, AlertKind.Planned)
        }
    }

    /**
     * Keeps max - 1 characters plus the ellipsis, so the result fits within max; for example,
     * "Banana bread" at 8 becomes "Banana…".
     */
    fun String.truncateWithEllipsis(max: Int): String =
        if (length > max) "${take(max - 1).trimEnd()}…" else this

    fun skipReason(fuel: String): String {
        SKIP_REASONS[fuel]?.let { return it }
        return if (fuel.startsWith("Skip: ")) {
            val cleaned = fuel.removePrefix("Skip: ").replaceFirstChar { it.uppercase() }
            // Skip text that is empty after the prefix, or longer than 22 characters, falls back
            // to the default; for example, "Skip: low effort" gives "Low effort".
            if (cleaned.isNotEmpty() && cleaned.length <= 22) cleaned else "You're ahead of plan"
        } else {
            "You're ahead of plan"
        }
    }

    fun feedCaption(fuel: String, counter: String): String {
        // The counter takes characters from a 19-character budget; for example, counter "2/4"
        // leaves 16 for the label.
        val labelBudget = 19 - counter.length
        val ordinal = Labels.applyOrdinals(fuel).replace("Bottle ", "Btl ").truncateWithEllipsis(Int.MAX_VALUE)
        if (ordinal.isBlank()) return "Feed $counter"
        val natural = Labels.formatLabel(fuel, Int.MAX_VALUE)
        val body = if (ordinal.length <= labelBudget) ordinal else natural.truncateWithEllipsis(labelBudget)
        return "$body · $counter"
    }
}
