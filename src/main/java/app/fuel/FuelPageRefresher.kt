package app.fuel

import android.os.SystemClock
import android.util.Log
import app.ride.rideStateFlow
import com.prisalor.fuelplanner.extension.FuelPageDataType
import io.hammerhead.karooext.internal.ViewEmitter
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.distinctUntilChanged

internal class FuelPageRefresher(private val view: FuelPageDataType, private val config: RemoteViewConfig,
                                 private val emitter: ViewEmitter) {

    suspend fun run() {
        var lastUpdate = 0L
        // With no live state yet, the idle page is shown before the combined flows emit.
        if (CueFlows.liveState.value == null) {
            val views = view.buildViews(config, IdlePage, null)
            if (views != null) {
                // A failed update is logged and the refresh loop keeps running.
                runCatching { emitter.updateView(views) }
                    .exceptionOrNull()
                    ?.let { Log.w("FuelPlanner", "updateView failed", it) }
                lastUpdate = SystemClock.elapsedRealtime()
            }
        }
        // Identical page states are skipped, and while a wait runs only the latest state is kept.
        combine(rideStateFlow(view.brinobexSystem), CueFlows.liveState, CueFlows.sessionState, CueFlows.feedState) { ride, live, session, feed ->
            pageStateFor(config, ride, live, session, feed)
        }
            .distinctUntilChanged()
            .conflate()
            .collect { (state, extras) ->
                // At most one view update per second
                val wait = lastUpdate + 1000L - SystemClock.elapsedRealtime()
                if (wait > 0L) {
                    // Example: last update at 10 000 ms and now 10 400 ms give a 600 ms wait.
                    delay(wait)
                }
                val views = view.buildViews(config, state, extras)
                if (views != null) {
                    runCatching { emitter.updateView(views) }
                        .exceptionOrNull()
                        ?.let { Log.w("FuelPlanner", "updateView failed", it) }
                    lastUpdate = SystemClock.elapsedRealtime()
                }
                // Pause after every state, whether or not a view was built.
                delay(1000L)
            }
    }
}
