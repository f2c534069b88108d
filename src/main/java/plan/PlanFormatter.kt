package plan

import app.fuel.ChartColorKind
import com.prisalor.fuelplanner.data.PlanSnapshot
import kotlin.math.abs

/** Picks the saved plan for a ride, and formats a feed's tone and countdown for the data fields. */
object PlanFormatter {
    /** The plans with [steps] workout steps; all of them when the ride's step count is unknown. */
    fun filterBySteps(steps: Int?, plans: List<PlanSnapshot>): List<PlanSnapshot> =
        if (steps == null) plans else plans.filter { it.stepCount == steps }

    /** The plan closest in duration to [totalS] seconds; the first plan when the duration is unknown. */
    fun closestByDuration(totalS: Double?, plans: List<PlanSnapshot>): PlanSnapshot? =
        if (totalS == null || totalS <= 0) plans.firstOrNull() else plans.minByOrNull { abs(it.totalDurationS - totalS) }

    /**
     * The tone of a feed of [grams] against its block's cap [capG]: green when nothing is to be
     * eaten, grey when the cap is unknown, orange over the cap, and otherwise purple, darker for a
     * larger share of the cap.
     */
    @JvmStatic
    fun toneInputs(grams: Double, capG: Double): ChartColorKind = when {
        grams <= 0 -> ChartColorKind.GREEN
        capG <= 0 -> ChartColorKind.GREY
        grams > capG -> ChartColorKind.ORANGE
        grams * 3 <= capG -> ChartColorKind.P200
        grams * 3 <= capG * 2 -> ChartColorKind.P500
        else -> ChartColorKind.P800
    }

    /** A countdown in m:ss, e.g. 900 gives "15:00"; overdue (negative) seconds get a minus sign. */
    @JvmStatic
    fun formatSeconds(seconds: Int): String {
        val s = abs(seconds)
        return (if (seconds < 0) "-" else "") + "${s / 60}:" + "${s % 60}".padStart(2, '0')
    }
}
