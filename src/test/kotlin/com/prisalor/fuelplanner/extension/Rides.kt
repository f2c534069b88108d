package com.prisalor.fuelplanner.extension

import com.prisalor.fuelplanner.data.PlanBlockSnap
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.data.PlanWeek
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.models.RideState
import java.time.LocalDate

/** The bike computer's part in the extension's tests and example: today's saved plans and a ride. */
object Rides {
    val today: String get() = LocalDate.now().toString()

    /** Timed (not live-capable): 4 steps, one hour; feeds at 600, 1800 and 3000 s. */
    fun timed(date: String = today) = PlanSnapshot("Tempo 3x15 with long warm-up", date, 4, 3600.0, listOf(
        PlanBlockSnap(0, 0.0, 30.0, "Gel", 180.0, 40.0, 20.0),
        PlanBlockSnap(1, 1200.0, 30.0, "Bar · first half", 220.0, 40.0, 20.0),
        PlanBlockSnap(2, 2400.0, 0.0, "Skip: earlier feeds covered it", 200.0, 40.0, 20.0)))

    /** Live-capable: 6 steps, one hour, 20-minute feeds at 200-220 W; extras every 20 minutes from 3000 s. */
    fun live() = PlanSnapshot("Sweet spot 2x20", today, 6, 3600.0, listOf(
        block(0, 0.0, 25.0, "Gel", 200.0), block(1, 1200.0, 30.0, "Bar", 220.0), block(2, 2400.0, 25.0, "Bottle 1", 200.0)),
        20.0, 5, 120.0, "np", true, listOf(160, 180, 200, 220, 240), listOf(15.0, 20.0, 25.0, 30.0, 35.0), emptyList<Any>())

    // The grams at 80, 90, 100, 110 and 120 % of the block's planned power.
    private fun block(i: Int, startS: Double, g: Double, label: String, w: Double) =
        PlanBlockSnap(i, startS, g, label, w, 40.0, 20.0, 0, listOf(g - 10, g - 5, g, g + 5, g + 10), w)

    fun week(vararg plans: PlanSnapshot) = PlanWeek(plans.toList())

    /** Reports the workout ([steps], [workoutS] seconds) and starts recording. */
    fun record(steps: Int, workoutS: Int) {
        BrinobexDevice.stream("TYPE_WORKOUT_INTERVAL_COUNT_ID", null, mapOf("FIELD_WORKOUT_STEP_COUNT_ID" to steps.toDouble()))
        BrinobexDevice.stream("TYPE_WORKOUT_REMAINING_TOTAL_DURATION_ID", null, mapOf("FIELD_WORKOUT_REMAINING_TIME_ID" to workoutS * 1000.0))
        BrinobexDevice.setRideState(RideState.Recording)
    }

    /** Waits until the extension has matched a plan and listens to the ride's elapsed time (and power, for a live plan). */
    fun awaitPlan(live: Boolean) = await("the plan and its streams") {
        BrinobexDevice.alerts.any { it.title == "Fuel plan set" } && BrinobexDevice.streaming("TYPE_ELAPSED_TIME_ID") && (!live || BrinobexDevice.streaming("TYPE_POWER_ID"))
    }

    /** Rides from [fromS] to [toS] seconds at [powerW], one elapsed-time point (ms) a second. */
    fun ride(fromS: Int, toS: Int, powerW: Double? = null) {
        if (powerW != null) BrinobexDevice.stream("TYPE_POWER_ID", powerW, mapOf("FIELD_POWER_ID" to powerW))
        for (s in fromS..toS) BrinobexDevice.stream("TYPE_ELAPSED_TIME_ID", s * 1000.0)
    }

    fun await(what: String, ok: () -> Boolean) {
        val end = System.nanoTime() + 30_000_000_000
        while (!ok()) {
            if (System.nanoTime() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(10)
        }
    }
}
