package com.prisalor.fuel

import kotlin.math.max
import kotlin.math.min

/**
 * Multiplicative CHO-demand scale for an effort of [minutes] length.
 *
 * Shorter rides get a stronger reduction; rides with an intensity factor below 0.75 are
 * reduced more than harder ones. Rides over two hours are not reduced.
 */
fun choTimeScale(minutes: Double, intensityFactor: Double): Double {
    val hours = minutes / 60.0
    val sub = intensityFactor < 0.75
    return when {
        // Band edges are inclusive, so exactly 60 min at IF 0.70 falls in the first band and
        // scales by 0.25.
        hours <= 1.0 -> if (sub) 0.25 else 0.4
        hours <= 1.5 -> if (sub) 0.5 else 0.65
        hours <= 2.0 -> if (sub) 0.75 else 1.0
        else -> 1.0
    }
}

/**
 * Turn a list of block powers into a concrete CHO intake plan.
 *
 * [blockPowers] are raw (avg, NP) power pairs per block — this function does NOT smooth or
 * average them. Which power values are used for intensity and energy is chosen by
 * [powerMode] (see [FuelPlan.powerMode]).
 *
 * When [intensityFactor] is given, the demand is scaled by [choTimeScale] over the total
 * ride duration (sum of block minutes); when it is null, no scaling is applied.
 */
fun computePlan(
    blockPowers: List<BlockPower>,
    cp: Double,
    model: Model,
    grossEfficiency: Double? = null,
    maxChoPerHour: Double? = null,
    powerMode: String = "average",
    intensityFactor: Double? = null,
): FuelPlan {
    require(cp > 0) { "CP/FTP must be > 0" }
    val ge = grossEfficiency ?: model.grossEfficiency
    val capHr = maxChoPerHour ?: model.maxChoPerHour

    // First pass: per-block fixed quantities.
    var blocks = blockPowers.mapIndexed { i, p ->
        val intensityPower = if (powerMode != "np" && powerMode != "hybrid") p.avgPower else p.npPower   // intensity lookup
        val energyPower = if (powerMode == "np") p.npPower else p.avgPower                               // energy
        val intensity = intensityPower / cp
        val frac = model.choFraction(intensity)
        // 3.6 turns watts into kJ/h. Dividing by gross efficiency gives metabolic energy, and
        // dividing by kJ per gram gives grams. Example: 200 W, frac 0.5, ge 0.2, 4 kJ/g gives
        // 3.6*200*0.5/(4*0.2) = 450 g/h.
        val gPerHr = 3.6 * energyPower * frac / (model.kjPerGramCho * ge)            // g CHO / h
        Block(
            index = i,
            minutes = p.minutes,
            avgPower = p.avgPower,
            npPower = p.npPower,
            intensity = intensity,
            choFraction = frac,
            baseDemandG = p.minutes / 60.0 * gPerHr,
            intakeG = 0.0,
            capG = p.minutes / 60.0 * capHr,
            fuel = model.fuelType(intensity),
        )
    }

    // Duration correction: uniformly scale CHO demand by the ride's total duration
    // and intensity factor. Skipped (1.0) when IF is unknown.
    val timeScale = if (intensityFactor != null)
        choTimeScale(blockPowers.sumOf { it.minutes }, intensityFactor) else 1.0
    // Blocks are copied only when the scale changes demand.
    if (timeScale != 1.0) {
        blocks = blocks.map { it.copy(baseDemandG = it.baseDemandG * timeScale) }
    }

    // Second pass: walk backward, rolling demand above a block's cap into earlier blocks.
    var carry = 0.0
    val finalized = ArrayList<Block>(blocks.size)
    // Walking from the last block lets demand over one block's cap move into the block before it.
    // Whatever is still carried after block 0 becomes unmeetableG.
    for (b in blocks.asReversed()) {
        // Clamping keeps a negative base demand from cancelling carry.
        val demand = max(0.0, b.baseDemandG + carry)
        val intake = min(b.capG, demand)
        carry = max(0.0, demand - b.capG)
        finalized.add(b.copy(intakeG = intake))
    }
    // Blocks were added last-first, so this restores chronological order.
    finalized.reverse()

    val totalIntake = finalized.fold(0.0) { acc, b -> acc + b.intakeG }
    return FuelPlan(
        cp = cp,
        grossEfficiency = ge,
        maxChoPerHour = capHr,
        powerMode = powerMode,
        blocks = finalized,
        totalIntakeG = totalIntake,
        unmeetableG = carry,
    )
}
