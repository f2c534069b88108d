package com.prisalor.fuelplanner.data

import kotlinx.serialization.Serializable

/**
 * One planned block of a saved workout, as the extension reads it: when it starts, its grams and
 * fuel label, its power and cap, and for live plans the grams at each power level.
 */
@Serializable
data class PlanBlockSnap(
    @JvmField val index: Int,
    @JvmField val startS: Double,
    @JvmField val grams: Double,
    @JvmField val label: String,
    @JvmField val powerW: Double,
    @JvmField val capG: Double,
    @JvmField val durationMin: Double,
    @JvmField val intensityPct: Int = 0,
    @JvmField val levels: List<Double> = emptyList(),
    @JvmField val plannedPowerW: Double = 0.0,
) {
    /** The feed time: the middle of the block, in seconds from the start. */
    fun feedAtS(): Double = startS + durationMin * 30.0
}
