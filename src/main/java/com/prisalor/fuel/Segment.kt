package com.prisalor.fuel

import kotlin.math.max
import kotlin.math.min

data class Segment(val durationS: Double, val startW: Double, val endW: Double = startW) {
    // Integral of the linearly interpolated power over [u, v], clamped to the segment.
    fun integral(u: Double, v: Double): Double {
        val a = max(0.0, u)
        val b = min(durationS, v)

        // Returning here avoids dividing by zero duration below; no overlap gives 0.
        if (b <= a || durationS == 0.0) return 0.0

        val slope = (endW - startW) / durationS

        return startW * (b - a) + (slope * (b * b - a * a) / 2.0)
    }
}
