/*
 * Starts the two data fields as the bike computer does, with a ViewEmitter per field, drives them
 * through the shared CueFlows and streamed elapsed time on BrinobexDevice, and reads the texts
 * their RemoteViews show. Views arrive asynchronously, so each step polls the emitter's latest
 * view with awaitView before asserting. The @After step cancels every emitter and resets CueFlows
 * and the device, as both keep state past a test.
 */
package com.prisalor.fuelplanner.extension

import android.content.Context
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import app.fuel.CueFlows
import app.fuel.FedFeed
import com.prisalor.fuelplanner.R
import com.prisalor.fuelplanner.data.PlanBlockSnap
import com.prisalor.fuelplanner.data.PlanSnapshot
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.internal.ViewEmitter
import io.hammerhead.karooext.models.ViewConfig
import io.hammerhead.karooext.models.ViewConfig.Alignment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The "next-fuel" and "fuel-page" data fields as the bike computer starts them, on the stand-in device. */
@RunWith(RobolectricTestRunner::class)
class DataFieldsTest {
    private val context: Context = ApplicationProvider.getApplicationContext()
    private val brinobex = BrinobexSystemService(context)

    // Feeds at 600 s and 2400 s, 75 g in all.
    private val plan = PlanSnapshot(
        "Sweet spot", "2026-01-05", 2, 3600.0, listOf(
            PlanBlockSnap(0, 0.0, 30.0, "30g Gel", 200.0, 60.0, 20.0),
            PlanBlockSnap(1, 1200.0, 45.0, "Bar", 220.0, 60.0, 40.0),
        ),
    )

    /**
     * Every started emitter, so clear can cancel them all.
     */
    private val emitters = mutableListOf<ViewEmitter>()

    @After
    fun clear() {
        emitters.forEach { it.cancel() }
        // CueFlows is shared state: without these resets a plan or fed feed from one test would
        // reach the next.
        CueFlows.plan.value = null
        CueFlows.live.value = null
        CueFlows.fedFeeds.value = emptyList()
        BrinobexDevice.reset()
    }

    @Test
    fun nextFuelShowsThePlaceholderThenTheTileOfTheNextFeed() {
        val emitter = ViewEmitter().also { emitters += it }
        NextFuelDataType(brinobex, "fuelplanner").startView(context, ViewConfig(Alignment.CENTER, false, 240 to 120), emitter)
        // No plan is set yet, so the first view is the placeholder.
        assertEquals("No fuel plan", text(emitter.views.last(), R.id.summary_details))

        CueFlows.plan.value = plan // as the extension sets it on a match
        // 90.5 s in, 600 − 90.5 = 509.5 s remain to the first feed, shown as 8:30; the tile's
        // title comes out upper-cased.
        BrinobexDevice.stream("TYPE_ELAPSED_TIME_ID", 90_500.0)
        var tile = awaitView(emitter) { text(it, R.id.summary_title) == "30GGEL · 1/2" }
        assertEquals(listOf("8:30", "30g"), listOf(text(tile, R.id.summary_time), text(tile, R.id.summary_details)))

        // 700 s is past the first feed, so the tile moves to the second: 2400 − 700 = 1700 s,
        // 28:20.
        BrinobexDevice.stream("TYPE_ELAPSED_TIME_ID", 700_000.0)
        tile = awaitView(emitter) { text(it, R.id.summary_title) == "BAR · 2/2" }
        assertEquals(listOf("28:20", "45g"), listOf(text(tile, R.id.summary_time), text(tile, R.id.summary_details)))
    }

    @Test
    fun fuelPagePreviewShowsTheSamplePage() {
        val emitter = ViewEmitter().also { emitters += it }
        // With the preview flag set and no plan or stream, the page shows fixed sample values;
        // single() also checks that exactly one view is emitted.
        FuelPageDataType(brinobex, "fuelplanner").startView(context, ViewConfig(Alignment.LEFT, true, 480 to 640), emitter)
        val page = emitter.views.single()
        assertEquals(
            listOf("EAT NOW", "25g", "20Gel · 2/6", "15:00", "75g", "of 240g", "EAT 30g · 30Bar"),
            listOf(R.id.headerTitle, R.id.remainingDigit, R.id.labelText, R.id.goalText, R.id.eatenAmount, R.id.plannedAmount, R.id.thenText)
                .map { text(page, it) },
        )
    }

    @Test
    fun fuelPageShowsTheNextFeedThenTheDonePage() {
        val emitter = ViewEmitter().also { emitters += it }
        FuelPageDataType(brinobex, "fuelplanner").startView(context, ViewConfig(Alignment.CENTER, false, 480 to 640), emitter)
        awaitView(emitter) { text(it, R.id.progressSlotNotice) == "No fuel plan" }

        CueFlows.plan.value = plan
        // At 300 s the first feed is next: 30 g, 600 − 300 s = 5:00 to go, with the second feed
        // named as the one after.
        BrinobexDevice.stream("TYPE_ELAPSED_TIME_ID", 300_000.0)
        val next = awaitView(emitter) { text(it, R.id.remainingDigit) == "30g" }
        assertEquals(
            listOf("30gGel · 1/2", "5:00", "EAT 45g · Bar"),
            listOf(text(next, R.id.labelText), text(next, R.id.goalText), text(next, R.id.thenText)),
        )

        // Booking the 30 g feed and moving to 3000 s, past both feed times, gives the done page
        // with 30 g eaten of 75 g planned.
        CueFlows.addFeed(FedFeed(600, 30, 30, false, 0))
        BrinobexDevice.stream("TYPE_ELAPSED_TIME_ID", 3_000_000.0)
        val done = awaitView(emitter) { text(it, R.id.progressSlotNotice) == "Plan done" }
        assertEquals(listOf("30g", "of 75g"), listOf(text(done, R.id.eatenAmount), text(done, R.id.plannedAmount)))
    }

    /**
     * Applies the views to a new frame on each call and reads one TextView; the !! fails the test
     * when the id is absent.
     */
    private fun text(views: RemoteViews, id: Int): String {
        val root = views.apply(context, FrameLayout(context))
        return root.findViewById<TextView>(id)!!.text.toString()
    }

    /**
     * Polls every 50 ms for up to 10 s, reading the latest view under the list's lock; only the
     * latest is checked, so a matching view replaced between polls is not seen.
     */
    private fun awaitView(emitter: ViewEmitter, until: (RemoteViews) -> Boolean): RemoteViews {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            synchronized(emitter.views) { emitter.views.lastOrNull() }?.takeIf(until)?.let { return it }
            Thread.sleep(50)
        }
        throw AssertionError("the field did not show the expected view within 10 s")
    }
}
