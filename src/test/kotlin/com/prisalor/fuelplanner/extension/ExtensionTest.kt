/*
 * Runs FuelPlannerExtension as a Robolectric service against BrinobexDevice: each test saves a
 * week of plans, creates the service, reports a workout and starts recording with Rides, then
 * streams elapsed time and power and checks the alerts posted and the feeds booked in CueFlows.
 * After each test, idle() sets the ride to Idle and waits until the extension stops both streams
 * and clears its cues, before the service is destroyed and the device reset.
 */
package com.prisalor.fuelplanner.extension

import app.fuel.CueFlows
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.data.PlanStore
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.models.RideState
import java.time.LocalDate
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowLog

/** The extension as the bike computer runs it: the service, the stand-in device and a ride. */
@RunWith(RobolectricTestRunner::class)
class ExtensionTest {
    private lateinit var service: ServiceController<FuelPlannerExtension>

    /**
     * Saves the plans first, then creates the service.
     */
    private fun start(vararg plans: PlanSnapshot) {
        PlanStore(RuntimeEnvironment.getApplication()).save(Rides.week(*plans))
        service = Robolectric.buildService(FuelPlannerExtension::class.java).create()
    }

    private fun alerts() = BrinobexDevice.alerts.map { it.title + " | " + it.detail }

    /**
     * The feed time of the next live cue, or null when no live state or cue is set.
     */
    private fun nextCueAt() = CueFlows.live.value?.next?.feed?.atSec

    private fun idle() {
        BrinobexDevice.setRideState(RideState.Idle)
        // Going idle must stop both streams and clear the plan, the live cue and the fed feeds.
        Rides.await("the job to stop and the cues to clear") {
            !BrinobexDevice.streaming("TYPE_ELAPSED_TIME_ID") && !BrinobexDevice.streaming("TYPE_POWER_ID") &&
                CueFlows.plan.value == null && CueFlows.live.value == null && CueFlows.fedFeeds.value.isEmpty()
        }
    }

    @After
    fun stop() {
        idle()
        service.destroy()
        BrinobexDevice.reset()
    }

    @Test
    fun startsConnectedAndMatchesTodaysPlanByStepsThenDuration() {
        val yesterday = LocalDate.now().minusDays(1).toString()
        start(PlanSnapshot("A", Rides.today, 4, 3600.0, emptyList()), PlanSnapshot("B", Rides.today, 4, 2400.0, emptyList()),
            PlanSnapshot("C", yesterday, 5, 3000.0, emptyList()))
        assertTrue(ShadowLog.getLogsForTag("FuelPlanner").any { it.msg == "Brinobex connected: true" })
        assertEquals(listOf("next-fuel", "fuel-page"), service.get().types.map { it.typeId })
        // steps and duration; no step match: today's plan within 10 %; else every saved plan by steps; else none
        for ((ride, expected) in listOf(4 to 2500 to "B", 7 to 3400 to "A", 5 to 5000 to "C", 7 to 5000 to null)) {
            Rides.record(ride.first, ride.second)
            Rides.await("the match") { BrinobexDevice.alerts.isNotEmpty() }
            val a = BrinobexDevice.alerts.single()
            if (expected != null) {
                assertEquals("Fuel plan set | $expected", alerts().single())
                assertEquals(0x7f050022, a.backgroundColor)
                assertEquals(expected, CueFlows.plan.value.name)
            } else {
                assertEquals("No fuel plan | Not in your saved week", alerts().single())
                assertEquals(android.R.color.holo_green_dark, a.backgroundColor)
            }
            // Each ride is ended and its alerts cleared, so the next match is the single alert.
            idle()
            BrinobexDevice.alerts.clear()
        }
    }

    @Test
    fun timedPlanAlertsEachBlockAtItsFeedTime() {
        start(Rides.timed(), Rides.live())
        // 4 steps picks the timed plan over the 6-step live one; its feeds fall mid-block at 600,
        // 1800 and 3000 s.
        Rides.record(4, 3600)
        Rides.awaitPlan(live = false)
        Rides.ride(0, 1800)
        Rides.await("two feeds") { BrinobexDevice.alerts.size == 3 }
        // The plan-set alert plus the feeds at 600 and 1800 s; the long name is cut with an
        // ellipsis and "first half" becomes 1of2.
        assertEquals(listOf("Fuel plan set | Tempo 3x15 with long…", "EAT 30g | Gel · 1/3", "EAT 30g | Bar · 1of2 · 2/3"), alerts())
        assertEquals(listOf(600, 1800), CueFlows.fedFeeds.value.map { it.atSec })
        Rides.ride(1801, 3000)
        Rides.await("the third feed") { BrinobexDevice.alerts.size == 4 }
        // The third block's 0 g Skip label alerts as a skip with its reason; its booked feed is
        // awaited on its own.
        assertEquals("0g · SKIP | Earlier feeds cover it", alerts().last())
        Rides.await("the third feed's record") { CueFlows.fedFeeds.value.map { it.atSec } == listOf(600, 1800, 3000) }
    }

    @Test
    fun livePlanFeedsMoreWhenHarderAndLessWhenEasierWithExtrasPastTheEnd() {
        start(Rides.timed(), Rides.live())
        // At 250 W, above the 200–220 W planned, the later feeds grow; at 160 W they shrink; the
        // extra feed at 4200 s, past the 3600 s plan, follows the same way, 40 g against 10 g.
        for ((watts, expected) in listOf(
            250.0 to listOf("EAT 25g | Gel · 1/3", "EAT 35g | Bar · 2/3\nRiding harder", "EAT 30g | Btl 1 · 3/3\nRiding harder", "EAT 40g | Extra time"),
            160.0 to listOf("EAT 25g | Gel · 1/3", "EAT 25g | Bar · 2/3\nRiding easier", "EAT 20g | Btl 1 · 3/3\nRiding easier", "EAT 10g | Extra time"),
        )) {
            Rides.record(6, 3600)
            Rides.awaitPlan(live = true)
            Rides.ride(0, 4200, watts)
            Rides.await("the extra feed") { BrinobexDevice.alerts.size == 5 }
            assertEquals(listOf("Fuel plan set | Sweet spot 2x20") + expected, alerts())
            // Planned feeds are keyed by their feed second; the extra one carries an x.
            assertEquals(listOf("fuel-600", "fuel-1800", "fuel-3000", "fuel-x-4200"), BrinobexDevice.alerts.drop(1).map { it.id })
            // The next extra comes 20 minutes on: 4200 + 1200 = 5400.
            Rides.await("the next extra feed") { nextCueAt() == 5400 }
            idle()
            BrinobexDevice.reset()
        }
    }

    @Test
    fun lateLiveCueIsBookedButNotAlerted() {
        start(Rides.live())
        Rides.record(6, 3600)
        Rides.awaitPlan(live = true)
        Rides.ride(0, 100, 200.0)
        Rides.ride(700, 1800) // the cue at 600 s is 100 s overdue when the ride's time comes in
        Rides.await("the next feed") { BrinobexDevice.alerts.size == 2 }
        // The overdue 600 s cue gives no alert; only 1800 s does.
        assertEquals(listOf("fuel-1800"), BrinobexDevice.alerts.drop(1).map { it.id })
        // Yet the 600 s cue is still booked among the fed feeds.
        assertEquals(listOf(600, 1800), CueFlows.fedFeeds.value.map { it.atSec })
        Rides.await("the next feed") { nextCueAt() == 3000 }
    }

    @Test
    fun idleStopsTheAlertsAndClearsTheCues() {
        start(Rides.live())
        Rides.record(6, 3600)
        Rides.awaitPlan(live = true)
        Rides.ride(0, 600, 200.0)
        // The plan-set alert and the first feed, with the next cue at 1800 s.
        Rides.await("the first feed and the next cue") { BrinobexDevice.alerts.size == 2 && nextCueAt() == 1800 }
        idle()
        Rides.ride(601, 1800)
        // After idle, riding on to 1800 s adds no alert.
        assertEquals(2, BrinobexDevice.alerts.size)
    }
}
