package com.prisalor.fuel

/**
 * Result of [computePlan].
 *
 * @property powerMode how power values enter the model: "average" (avg for both intensity and
 *   energy), "np" (NP for both), "hybrid" (NP intensity, avg energy).
 * @property blocks backward-rolled plan, chronological order
 * @property totalIntakeG total grams of CHO to consume across the whole plan
 * @property unmeetableG grams of deficit that could not be absorbed anywhere (cap hit even in block 0)
 */
data class FuelPlan(
    val cp: Double,
    val grossEfficiency: Double,
    val maxChoPerHour: Double,
    val powerMode: String,
    val blocks: List<Block>,
    val totalIntakeG: Double,
    val unmeetableG: Double,
) {
    /**
     * This sums the stored blocks, so an empty plan reports 0 minutes.
     */
    val totalMinutes: Double get() = blocks.sumOf { it.minutes }
}
