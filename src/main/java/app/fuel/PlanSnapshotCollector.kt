package app.fuel

import app.obratia.AlertChannelFactory
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal object PlanSnapshotCollector {
    suspend fun collect(
        scope: CoroutineScope,
        cueCalculator: CueCalculator,
        ext: FuelPlannerExtension,
        snapshot: PlanSnapshot,
    ) {
        val powerSample = PowerSample()
        // Power runs in its own coroutine because its collect never returns and would otherwise
        // block the elapsed-time loop below.
        scope.launch { PowerStreamCollector.collect(ext, powerSample) }
        // Seeds a cue before any elapsed time arrives.
        CueFlows.live.value = LiveState(cueCalculator.nextCue())
        AlertChannelFactory.flowFor(ext.brinobex)
            .collect { elapsedMs ->
                LiveFeedUpdater(cueCalculator, powerSample, ext, snapshot).onElapsed(elapsedMs)
            }
    }
}
