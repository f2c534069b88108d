package com.prisalor.fuelplanner.extension

import app.fuel.CueFlows
import com.prisalor.fuelplanner.data.PlanStore
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.models.RideState
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The example (`mvn -B test -Dtest=ExtensionStart`): the bike computer starts the extension with
 * today's two saved plans, rides each ride of stubs/data/ride.csv and prints the in-ride alerts.
 */
@RunWith(RobolectricTestRunner::class)
class ExtensionStart {
    @Test
    fun rides() {
        val app = RuntimeEnvironment.getApplication()
        PlanStore(app).save(Rides.week(Rides.timed(), Rides.live()))
        val service = Robolectric.buildService(FuelPlannerExtension::class.java).create()
        val rows = File("stubs/data/ride.csv").readLines().filter { !it.startsWith("#") }.drop(1).map { it.split(",") }
        for ((name, stretches) in rows.groupBy { it[0] }) {
            val (steps, workoutS) = stretches[0].drop(1).map { it.toInt() }
            println("== ride '$name': $steps steps, $workoutS s")
            Rides.record(steps, workoutS)
            Rides.awaitPlan(live = name == "live")
            stretches.forEach { Rides.ride(it[3].toInt(), it[4].toInt(), it[5].toDouble()) }
            settle()
            BrinobexDevice.setRideState(RideState.Idle)
            for (a in BrinobexDevice.alerts) {
                val colour = "#%08X %s".format(app.getColor(a.backgroundColor), app.resources.getResourceEntryName(a.backgroundColor))
                println("  %-16s %-14s %-34s %s".format(a.id.replace(Regex("fuel-\\d{6,}"), "fuel-<ms>"), a.title, a.detail?.replace("\n", " / "), colour))
            }
            BrinobexDevice.reset()
        }
        service.destroy()
    }

    // The ride's last points are still on their way through the extension's flows.
    private fun settle() {
        var last = -1
        while (true) {
            val now = BrinobexDevice.alerts.size * 1000 + CueFlows.cueList.value.size
            if (now == last) return
            last = now
            Thread.sleep(1000)
        }
    }
}
