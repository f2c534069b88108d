/*
 * Runs the fuel plan extension: onCreate opens the Brinobex service connection and starts a
 * connector on an IO scope, and onDestroy tears both down. checkAndAlert picks one saved plan by
 * today's date, the interval count and the total duration, and falls back to all saved plans if
 * today's give no match. It announces the result with an in-ride alert, publishes the plan to
 * CueFlows, and then suspends while it collects either live cues or a plain alert feed. In this
 * file, each alert is sent through postAlert and dispatchAlert, which choose its colour from
 * AlertKind.
 */
package com.prisalor.fuelplanner.extension

import plan.PlanFormatter

import app.brinobex.BrinobexEventHandler

import app.fuel.AlertCopy
import app.fuel.AlertKind
import app.fuel.CueCalculator
import app.fuel.CueFlows
import app.fuel.ExtensionActionThunk
import app.fuel.FeedFlow
import app.fuel.FeedLabels
import app.fuel.IntervalCountCollector
import app.fuel.BrinobexConnector
import app.fuel.PlanSnapshotCollector
import app.fuel.RemainingDurationCollector

import app.obratia.AlertChannelFactory

import live.feed.Interpolator
import live.feed.LiveBlock
import live.feed.LivePlan

import com.prisalor.fuelplanner.R
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.data.PlanStore

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.extension.BrinobexExtension
import io.hammerhead.karooext.models.InRideAlert

import android.util.Log

import java.time.LocalDate

import kotlin.math.abs
import kotlin.math.roundToInt

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull

class FuelPlannerExtension : BrinobexExtension("fuelplanner", "1.26") {
    lateinit var planStore: PlanStore
    lateinit var brinobex: BrinobexSystemService

    /**
     * SupervisorJob keeps one failed child coroutine from cancelling the others; all of them end
     * together when onDestroy cancels the scope.
     */
    val scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    var liveJob: Job? = null


    /**
     * Built once, on first access, by the lazy delegate invoking the thunk with this extension.
     */
    override val types by lazy(ExtensionActionThunk(0, this))

    /**
     * Must run after onCreate, because it reads the lateinit planStore and brinobex. It returns
     * early only when nothing is saved or nothing matches; otherwise it suspends for as long as
     * the chosen plan's alerts are being collected.
     */
    suspend fun checkAndAlert() {
        val saved = planStore.load().plans
        if (saved.isEmpty()) {
            Log.i("FuelPlanner", "No saved plans; nothing to alert.")
            return
        }
        val today = LocalDate.now().toString()
        // Each lookup can wait up to 12 seconds, and they run one after the other.
        val steps = fetchSteps()
        val currentTotalS = fetchTotalSeconds()
        // LocalDate.toString gives the ISO year-month-day form, so only the first 10 characters of
        // dateLocal are compared.
        val candidates = saved.filter { it.dateLocal.take(10) == today }
        // Best = today's plans matching the steps, closest in duration.
        var best: PlanSnapshot? = PlanFormatter.closestByDuration(currentTotalS, PlanFormatter.filterBySteps(steps, candidates))
        if (best == null) {
            // No steps match: take today's plan within 10% of the current duration,
            // otherwise match against every saved plan.
            best = if (currentTotalS != null && currentTotalS > 0) {
                // Keeps today's plans within 10% of the current total: with 3600 s, a 3900 s plan
                // (off by 300, within 360) stays and a 4000 s plan (off by 400) is dropped; the
                // nearest one left wins, with steps ignored.
                val sameHour = candidates.filter { it.totalDurationS > 0 && abs(it.totalDurationS - currentTotalS) <= currentTotalS * 0.1 }
                sameHour.minByOrNull { abs(it.totalDurationS - currentTotalS) }
                    ?: PlanFormatter.closestByDuration(currentTotalS, PlanFormatter.filterBySteps(steps, saved))
            } else PlanFormatter.closestByDuration(currentTotalS, PlanFormatter.filterBySteps(steps, saved))
        }
        if (best == null) {
            val day = saved.joinToString(prefix = "[", postfix = "]", transform = { BrinobexEventHandler(2).invoke(it) as String })
            Log.i("FuelPlanner", "No fuel plan matched: today=" + today + ", steps=" + steps + ", totalS=" + currentTotalS + ", candidates=" + day)
            postAlert(AlertCopy("No fuel plan", "Not in your saved week", AlertKind.Skip))
            return
        }
        val blocks = best.blocks

        // A live plan needs at least one block, levels matching Interpolator.LEVELS in count for
        // each block, and exactly five extra powers and five extra grams; otherwise the plan still
        // runs, but through the plain alert feed.
        val usablePlan = blocks.isNotEmpty() &&
            blocks.all { it.levels.size == Interpolator.LEVELS.size } &&
            best.extraPowersW.size == 5 && best.extraGrams.size == 5
        val livePlan = if (best.adjust && usablePlan
            && best.feedIntervalMin > 0 && best.roundingG > 0) {
            val mapped = blocks.map {
                // Start seconds and grams are rounded to whole numbers, so 59.6 g becomes 60.
                LiveBlock(it.startS.roundToInt(), it.durationMin, it.grams.roundToInt(), it.levels, it.plannedPowerW)
            }
            val sBetween = best.totalDurationS.roundToInt()
            LivePlan(ArrayList(mapped), sBetween, best.feedIntervalMin, best.roundingG, best.maxChoPerHour, best.powerMode, best.extraPowersW, best.extraGrams, best.extraSlots)
        } else {
            null
        }
        Log.i("FuelPlanner", "Fuel plan matched v1.26: " + best.name + "; alertSec=" + blocks.map { it.feedAtS().toInt() } + "; live=" + (livePlan != null))
        // Old live state and fed feeds are cleared before the new plan is published, so the new
        // plan never appears next to stale feed state.
        CueFlows.live.value = null
        CueFlows.fedFeeds.value = emptyList()
        CueFlows.plan.value = best
        val detail = with(FeedLabels) { best.name.truncateWithEllipsis(22) }
        postAlert(AlertCopy("Fuel plan set", detail, AlertKind.Planned))
        if (livePlan != null) {
            val calculator = CueCalculator(livePlan)
            // coroutineScope makes checkAndAlert wait until the snapshot collection ends, and
            // cancelling the caller cancels that collection too.
            coroutineScope { PlanSnapshotCollector.collect(this, calculator, this@FuelPlannerExtension, best) }
        } else {
            // A fresh set for each matched plan, handed to FeedFlow, so fired-alert bookkeeping
            // does not carry over between calls.
            val firedAlerts = LinkedHashSet<Int>()
            AlertChannelFactory.flowFor(brinobex).collect(FeedFlow(best, firedAlerts, this))
        }
    }

    fun postAlert(c: AlertCopy) {
        // The id comes from the current time in milliseconds, so successive calls normally get new
        // ids.
        dispatchAlert(c, "fuel-${System.currentTimeMillis()}")
    }

    fun dispatchAlert(
        c: AlertCopy,
        id: String,
    ) {
        // Alerts close on their own after 20 seconds.
        brinobex.dispatch(InRideAlert(
            id = id,
            icon = android.R.drawable.ic_dialog_info,
            title = c.title,
            detail = c.detail,
            autoDismissMs = 20000L,
            backgroundColor = when (c.tone) {
                AlertKind.Planned -> R.color.alert_planned
                AlertKind.Feed, AlertKind.More, AlertKind.Less -> android.R.color.holo_orange_dark
                AlertKind.Error -> android.R.color.darker_gray
                AlertKind.Skip -> android.R.color.holo_green_dark
            },
            textColor = android.R.color.white
        ))
    }

    suspend fun fetchSteps(): Int? =
        try {
            // A timeout makes withTimeoutOrNull return null rather than throw, and the count is
            // rounded to the nearest Int, so 4.6 becomes 5.
            withTimeoutOrNull(12_000) { IntervalCountCollector.collect(this@FuelPlannerExtension) }?.roundToInt()
        } catch (e: Throwable) {
            // A cancelled scope (the extension destroyed) ends matching here instead of going on.
            currentCoroutineContext().ensureActive()
            null
        }

    suspend fun fetchTotalSeconds(): Double? =
        try {
            // Returns the collected Double as it is, or null when no result arrives within 12
            // seconds.
            withTimeoutOrNull(12_000) { RemainingDurationCollector.collect(this@FuelPlannerExtension) }
        } catch (e: Throwable) {
            // As in fetchSteps, cancellation is rethrown and any other failure yields null.
            currentCoroutineContext().ensureActive()
            null
        }

    override fun onCreate() {
        super.onCreate()
        // Both lateinit fields are set before connecting and before the connector launched below
        // can read them.
        planStore = PlanStore(applicationContext)
        brinobex = BrinobexSystemService(applicationContext)
        // Each connection event is handed to a newly built BrinobexEventHandler.
        brinobex.connect { BrinobexEventHandler(1).invoke(it) }
        // Runs on the IO scope, so onCreate returns without waiting for the connector.
        scope.launch { BrinobexConnector.connect(this@FuelPlannerExtension) }
    }

    override fun onDestroy() {
        // The live job is cancelled before the scope, and the scope before the Brinobex connection is
        // dropped.
        liveJob?.cancel()
        scope.cancel()
        brinobex.disconnect()
        super.onDestroy()
    }

    companion object
}
