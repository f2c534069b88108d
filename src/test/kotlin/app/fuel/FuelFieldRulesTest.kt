/*
 * Checks, under Robolectric at mdpi, how FuelPageState turns a ride time, a two-feed plan and the
 * recorded feeds into a page and chart geometry, how NextFuelDataType colours and times its tile,
 * and how CueBuilder shows a live cue. The page tests go through pageStateFor's pair: the first
 * half is the page, the second the chart in pixels.
 */
package app.fuel

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.widget.FrameLayout
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.prisalor.fuelplanner.R
import com.prisalor.fuelplanner.data.PlanBlockSnap
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.NextFuelDataType
import io.hammerhead.karooext.models.ViewConfig
import io.hammerhead.karooext.models.ViewConfig.Alignment
import live.feed.LiveFeed
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The rules the two data fields rest on: page state, chart geometry, tile colour, live cue. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "mdpi")
class FuelFieldRulesTest {
    private val context: Context = ApplicationProvider.getApplicationContext()

    // A 480 x 640 page has the chart: 448 x 96 px at mdpi. Feeds at 600 s and 2400 s.
    private val builder = SummaryViewBuilder(context, ViewConfig(Alignment.CENTER, false, 480 to 640))
    private val plan = PlanSnapshot(
        "Sweet spot", "2026-01-05", 2, 3600.0, listOf(
            PlanBlockSnap(0, 0.0, 30.0, "30g Gel", 200.0, 60.0, 20.0, 60),
            PlanBlockSnap(1, 1200.0, 45.0, "Bar", 220.0, 60.0, 40.0, 90),
        ),
    )

    /**
     * Takes whole seconds and passes milliseconds; the pair's second half is nullable, so the
     * chart tests unwrap it with !!.
     */
    private fun state(nowS: Int, fed: List<FedFeed>, live: LiveState? = null) =
        FuelPageState.pageStateFor(builder, nowS * 1000.0, plan, live, fed)

    @Test
    fun aFeedShowsAsJustEatenFor20SecondsThenThePageMovesOn() {
        val fed = listOf(FedFeed(600, 35, 30, false, 0))
        // At 619 s, 19 s after the first feed (0 + 20 min × 30 = 600 s), the page still shows it
        // as just eaten, with 35 g of the 75 g planned; P500 because 35 × 3 = 105 is above the 60
        // g cap but within 120.
        assertEquals(
            Feed(35, 1, "30gGel · 1/2", ChartColorKind.P500, 0, true, 1.0, 35, 75, "EAT 45g · Bar"),
            state(619, fed).first,
        )
        val next = state(620, fed).first as Feed
        // From 620 s the second feed is next: 45 g, 2400 − 620 = 1780 s to go, no longer flagged
        // as now.
        assertEquals(listOf(45, 1780, false), listOf(next.grams, next.secondsToGo, next.now))
        // At the second feed's own time, 2400 s, the page is already Done.
        assertEquals(Done(35, 75), state(2400, fed).first)
    }

    @Test
    fun chartAxisRunsPastThePlanEndWithAMarkerThere() {
        val during = state(1000, emptyList()).second!!
        // 1000 of 3600 s across 448 px is 124.4, so 124.
        assertEquals(124, during.nowX)
        assertNull(during.planEndX)
        // 4000 s past a 3600 s plan: the axis is 4200 s long.
        val past = state(4000, emptyList()).second!!
        // 4000 and 3600 of 4200 s across 448 px give 426.7 and 384.
        assertEquals(listOf(427, 384), listOf(past.nowX, past.planEndX))
    }

    @Test
    fun chartDrawsIntensitySegmentsPlannedOutlinesAndEatenMarkers() {
        val chart = state(1000, listOf(FedFeed(600, 30, 30, false, 0))).second!!
        // Block 0 ends at 1200 / 3600 × 448 ≈ 149; block 1 at 90 % intensity stands taller (top
        // 35) than block 0 at 60 % (top 55).
        assertEquals(listOf(PixelRect(0, 55, 149, 96), PixelRect(149, 35, 448, 96)), chart.segs)
        // 16 px outlines centred on the feed times (600 s at 75 px, 2400 s at 299 px); the 45 g
        // one reaches higher than the 30 g one.
        assertEquals(listOf(PixelRect(67, 38, 83, 96), PixelRect(291, 10, 307, 96)), chart.outlines)
        // The 30 g eaten at 600 s fills a narrower bar inside the first outline, P500 since 30 × 3
        // = 90 lies within 120.
        assertEquals(listOf(PixelRect(70, 38, 80, 96) to ChartColorKind.P500), chart.filled)
    }

    @Test
    fun tileColourFollowsTheGramsAgainstTheCap() {
        fun tile(grams: Double, capG: Double) =
            NextFuelDataType.buildViews(context, Cue("Gel", grams, capG, "${grams}g", -30), Alignment.CENTER)
                .apply(context, FrameLayout(context))
        // These pairs line up with toneInputs' branches in order: 0 g GREEN, 15 g P200 (45 ≤ 60),
        // 30 g P500 (90 ≤ 120), 50 g P800, 70 g ORANGE over the cap, cap 0 GREY.
        val colours = listOf(0.0 to 60.0, 15.0 to 60.0, 30.0 to 60.0, 50.0 to 60.0, 70.0 to 60.0, 20.0 to 0.0)
            .map { (g, cap) -> (tile(g, cap).background as ColorDrawable).color }
        assertEquals(
            listOf(ToneColors.olive, ToneColors.lavender, ToneColors.violet, ToneColors.deepPurple, ToneColors.orange, ToneColors.grey),
            colours,
        )
        // The cue's −30 s shows with a minus sign, as formatSeconds writes overdue time.
        assertEquals("-0:30", tile(30.0, 60.0).findViewById<TextView>(R.id.summary_time)!!.text.toString())
    }

    @Test
    fun liveCueShowsTheAdaptedGramsAndExtraFeeds() {
        fun cue(feed: LiveFeed, block: Int?) = CueBuilder.buildViewState(300_000.0, plan, LiveState(LiveCue(feed, block)))
        // At 300 s a block-0 feed of 40 g against 30 planned gets the up arrow and 900 − 300 = 600
        // s to go; a feed past the plan with no block shows as Extra time, 4200 − 300 = 3900 s
        // off.
        assertEquals(Cue("30gGel · 1/2", 40.0, 60.0, "40g ↑", 600), cue(LiveFeed(900, 40, 30, false), 0))
        assertEquals(Cue("Extra time", 20.0, 60.0, "20g", 3900), cue(LiveFeed(4200, 20, 20, true), null))
    }
}
