package plan

import com.prisalor.fuelplanner.data.PlanSnapshot
import kotlin.math.abs

/** Picks the saved plan for a ride. */
object PlanFormatter {
    /** The plans with [steps] workout steps; all of them when the ride's step count is unknown. */
    fun filterBySteps(steps: Int?, plans: List<PlanSnapshot>): List<PlanSnapshot> =
        if (steps == null) plans else plans.filter { it.stepCount == steps }

    /** The plan closest in duration to [totalS] seconds; the first plan when the duration is unknown. */
    fun closestByDuration(totalS: Double?, plans: List<PlanSnapshot>): PlanSnapshot? =
        if (totalS == null || totalS <= 0) plans.firstOrNull() else plans.minByOrNull { abs(it.totalDurationS - totalS) }
}
