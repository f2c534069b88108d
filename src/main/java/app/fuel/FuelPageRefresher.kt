/*
 * Shows the fuel page on a Karoo view and keeps it current. If there is no plan yet, the no-plan
 * page is rendered at once. After that, the elapsed-time stream, plan, live state and fed feeds
 * are combined through pageStateFor. Repeated states are dropped, and only the newest state is
 * kept while a render is pending. A page is rendered about once per second at most. lastUpdate is
 * shared by the first render and the collector, and a failed updateView is logged and skipped.
 */
package app.fuel

import android.os.SystemClock
import android.util.Log
import app.fuel.FuelPageState.pageStateFor
import com.prisalor.fuelplanner.brinobex.streamValue
import com.prisalor.fuelplanner.extension.FuelPageDataType
import io.hammerhead.karooext.internal.ViewEmitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class FuelPageRefresher(private val view: FuelPageDataType, private val config: SummaryViewBuilder,
                                 private val emitter: ViewEmitter) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // Stays 0 when nothing was rendered up front, so the first collected state is shown
        // without waiting.
        var lastUpdate = 0L
        // With no plan yet, the no-plan page is shown before the combined flows emit.
        if (CueFlows.plan.value == null) {
            val views = FuelPageDataType.renderPage(config, NoPlan.instance, null)
            if (views != null) {
                runCatching { emitter.updateView(views) }
                    .exceptionOrNull()
                    ?.let { Log.w("FuelPlanner", "updateView failed", it) }
                lastUpdate = SystemClock.elapsedRealtime()
            }
        }
        // Nothing is emitted until each of the four flows has produced a value.
        combine(view.brinobex.streamValue("TYPE_ELAPSED_TIME_ID"), CueFlows.plan, CueFlows.live, CueFlows.fedFeeds) { elapsedMs, plan, live, fed ->
            pageStateFor(config, elapsedMs, plan, live, fed)
        }
            .distinctUntilChanged()
            .conflate()
            .collect { (state, extras) ->
                // At most one view update per second
                val wait = lastUpdate + 1000L - SystemClock.elapsedRealtime()
                if (wait > 0L) {
                    delay(wait)
                }
                val views = FuelPageDataType.renderPage(config, state, extras)
                if (views != null) {
                    runCatching { emitter.updateView(views) }
                        .exceptionOrNull()
                        ?.let { Log.w("FuelPlanner", "updateView failed", it) }
                    lastUpdate = SystemClock.elapsedRealtime()
                }
                // This pause also runs when renderPage returns null, so such states still hold the
                // collector for a second.
                delay(1000L)
            }
    }
}
