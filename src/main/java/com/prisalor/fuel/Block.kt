package com.prisalor.fuel

import kotlin.math.max
import kotlin.math.min

/**
 * @property minutes      length of the block
 * @property avgPower     average power in watts
 * @property npPower      normalized power; equals [avgPower] for a constant effort
 * @property intensity    the intensity used to value this block (avg or NP per the plan's
 *                        power mode) — what we interpolate %CHO at
 * @property choFraction  interpolated %CHO at [intensity]
 * @property baseDemandG  CHO this block burns if fully fuelled (before carry from later blocks)
 * @property intakeG      CHO to consume during this block (including demand carried back from later blocks)
 * @property capG         hard CHO-absorption ceiling for this block, in grams
 * @property fuel         fuel-type classification at the block's intensity
 */
data class Block(
    val index: Int,
    val minutes: Double,
    val avgPower: Double,
    val npPower: Double,
    val intensity: Double,
    val choFraction: Double,
    val baseDemandG: Double,
    val intakeG: Double,
    val capG: Double,
    val fuel: String,
) {
    /** Intake in this block beyond its own (capped) demand, i.e. taken on for later blocks. */
    val carriedInG: Double get() = max(0.0, intakeG - min(baseDemandG, capG))
}
