package com.prisalor.fuelplanner.extension

import app.fuel.CueFlows
import com.prisalor.fuelplanner.data.PlanStore
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.internal.ViewEmitter
import io.hammerhead.karooext.models.ViewConfig
import io.hammerhead.karooext.models.RideState
import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode

/**
 * The example (`mvn -B test -Dtest=ExtensionStart`): the bike computer starts the extension with
 * today's two saved plans, starts its data fields (a preview, then live views), rides each ride of
 * stubs/data/ride.csv, prints the in-ride alerts and saves each field's last views as
 * target/screenshots/<field>-preview.png and, after each stretch of riding,
 * <field>-<ride>-<seconds>s.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ExtensionStart {
    @Test
    fun rides() {
        val app = RuntimeEnvironment.getApplication()
        PlanStore(app).save(Rides.week(Rides.timed(), Rides.live()))
        val service = Robolectric.buildService(FuelPlannerExtension::class.java).create()
        val sizes = mapOf("next-fuel" to (240 to 120), "fuel-page" to (480 to 640))
        val fields = service.get().types.associateWith { type ->
            val (w, h) = sizes.getValue(type.typeId)
            val preview = ViewEmitter()
            type.startView(app, ViewConfig(ViewConfig.Alignment.CENTER, true, w to h), preview)
            preview.views.lastOrNull()?.let { FieldSnapshots.savePng(app, it, w, h, type.typeId + "-preview") }
            preview.cancel()
            ViewEmitter().also { type.startView(app, ViewConfig(ViewConfig.Alignment.CENTER, false, w to h), it) }
        }
        val rows = File("stubs/data/ride.csv").readLines().filter { !it.startsWith("#") }.drop(1).map { it.split(",") }
        for ((name, stretches) in rows.groupBy { it[0] }) {
            val (steps, workoutS) = stretches[0].drop(1).map { it.toInt() }
            println("== ride '$name': $steps steps, $workoutS s")
            Rides.record(steps, workoutS)
            Rides.awaitPlan(live = name == "live")
            for (s in stretches) {
                Rides.ride(s[3].toInt(), s[4].toInt(), s[5].toDouble())
                settle(fields.values)
                for ((type, emitter) in fields) {
                    val (w, h) = sizes.getValue(type.typeId)
                    FieldSnapshots.savePng(app, emitter.views.last(), w, h, "${type.typeId}-$name-${s[4]}s")
                }
            }
            BrinobexDevice.setRideState(RideState.Idle)
            for (a in BrinobexDevice.alerts) {
                val colour = "#%08X %s".format(app.getColor(a.backgroundColor), app.resources.getResourceEntryName(a.backgroundColor))
                println("  %-16s %-14s %-34s %s".format(a.id.replace(Regex("fuel-\\d{6,}"), "fuel-<ms>"), a.title, a.detail?.replace("\n", " / "), colour))
            }
            BrinobexDevice.reset()
        }
        fields.values.forEach { it.cancel() }
        service.destroy()
    }

    // The ride's last points are still on their way through the extension's flows and the fields'
    // views (the fuel page draws at most one view every two seconds or so): waits until nothing has
    // changed for 3 s, a minute at most.
    private fun settle(fields: Collection<ViewEmitter>) {
        val end = System.nanoTime() + 60_000_000_000
        var last: List<Int>? = null
        while (true) {
            val now = listOf(BrinobexDevice.alerts.size, CueFlows.fedFeeds.value.size) + fields.map { it.views.size }
            if (now == last) return
            if (System.nanoTime() > end) throw AssertionError("the fields' views kept changing")
            last = now
            Thread.sleep(3000)
        }
    }
}
