package app.fuel

import app.brinobex.rideStateFlow
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private object PlanSnapshotCollector {
    suspend fun collect(
        scope: CoroutineScope,
        cueCalculator: CueCalculator,
        ext: FuelPlannerExtension,
        snapshot: PlanSnapshot?,
    ) {
        val powerSample = PowerSample()
        // Power runs in its own coroutine because its collect never returns and would otherwise
        // block the ride-state loop below.
        scope.launch { PowerStreamCollector.collect(ext, powerSample) }
        // Seeds a cue before any ride state arrives.
        CueFlows.currentCue.value = CueUpdate(cueCalculator.nextCue())
        ext.brinobex
            .rideStateFlow()
            .collect { rideState ->
                cueCalculator.onRideState(rideState, powerSample, ext, snapshot)
            }
    }
}
