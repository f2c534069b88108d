package com.prisalor.fuel

import kotlin.math.min
import kotlin.math.pow
import kotlin.math.roundToInt

/** A workout is a sequence of power segments; provides queries about the target profile. */
class Workout(val name: String, val segments: List<Segment>) {

    val totalS: Double get() = segments.sumOf { it.durationS }

    /** Mean target power over [t0, t1] (seconds). */
    fun avgPower(t0: Double, t1: Double): Double {
        // An empty or reversed window returns 0 instead of dividing by zero or by a negative span.
        if (t1 <= t0) return 0.0
        var total = 0.0
        var cursor = 0.0
        for (seg in segments) {
            val segStart = cursor
            val segEnd = cursor + seg.durationS
            if (segEnd > t0 && segStart < t1) {
                // Offsets are relative to this segment's start and can fall outside 0..durationS
                // when the window only partly overlaps it.
                total += seg.integral(t0 - segStart, t1 - segStart)
            }
            cursor = segEnd
        }
        return total / (t1 - t0)
    }

    /** (minutes, avg target watts) blocks of roughly [blockMinutes] across the workout. */
    fun blocks(blockMinutes: Double = 30.0): List<Pair<Double, Double>> {
        val out = mutableListOf<Pair<Double, Double>>()
        val blockS = blockMinutes * 60.0
        var t0 = 0.0
        val total = totalS
        // The tolerance stops float rounding from adding a near-zero final block. The last block
        // may be short: 75 min at 30-min blocks gives 30, 30, 15.
        while (t0 < total - 1e-6) {
            val t1 = min(t0 + blockS, total)
            out += (t1 - t0) / 60.0 to avgPower(t0, t1)
            t0 = t1
        }
        return out
    }

    /** Per-second target power, index = second of workout. */
    fun powerSeries(): DoubleArray {
        val total = totalS.roundToInt()
        // The last window is clamped to totalS, so a fractional final second averages only its
        // real part.
        return DoubleArray(total) { avgPower(it.toDouble(), min(it + 1.0, totalS)) }
    }

    /** Blocks annotated with avg power and Normalised Power (30-s rolling mean, sliced per block). */
    fun blocksWithNp(blockMinutes: Double = 30.0): List<BlockPower> {
        val rolled = rolling30s(powerSeries())
        var t0 = 0.0
        return blocks(blockMinutes).map { (minutes, avgW) ->
            val t1 = t0 + minutes * 60.0
            // Block edges are rounded to whole seconds to index the per-second series.
            val a = t0.roundToInt(); val b = t1.roundToInt()
            var sum = 0.0; var n = 0
            for (i in a until min(b, rolled.size)) { val p = rolled[i]; sum += p * p * p * p; n++ }
            // An empty slice falls back to the block's plain average.
            val npW = if (n > 0) (sum / n).pow(0.25) else avgW
            t0 = t1
            BlockPower(minutes, avgW, npW)
        }
    }

    /** Whole-workout Normalised Power: 4th root of the 30-second-rolling-mean 4th-power mean. */
    fun normalisedPower(): Double {
        val rolled = rolling30s(powerSeries())
        if (rolled.isEmpty()) return 0.0
        var acc = 0.0
        for (p in rolled) acc += p * p * p * p
        return (acc / rolled.size).pow(0.25)
    }

    companion object {
        /** 30-second rolling mean of a 1-s-indexed per-second power series (as DoubleArray). */
        fun rolling30s(p: DoubleArray): DoubleArray {
            val w = 30
            val out = DoubleArray(p.size)
            var s = 0.0
            for (i in p.indices) {
                // Running sum: the sample that leaves the 30-s window is subtracted.
                s += p[i]; if (i >= w) s -= p[i - w]
                // The first 29 entries average only the samples so far, e.g. out[9] is the mean of
                // p[0..9].
                out[i] = s / min(i + 1, w)
            }
            return out
        }
    }
}
