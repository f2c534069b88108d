package app.fuel

import android.content.Context
import app.brinobex.rideStateFlow
import com.prisalor.fuelplanner.extension.NextFuelDataType
import io.hammerhead.karooext.internal.ViewEmitter
import io.hammerhead.karooext.models.ViewConfig
import kotlinx.coroutines.flow.combine

private object NextFuelViewRunner {
    suspend fun run(
        dataType: NextFuelDataType,
        emitter: ViewEmitter,
        context: Context,
        config: ViewConfig,
    ) {
        // combine waits until all three flows have emitted once, then rebuilds the view whenever
        // any of them changes.
        combine(
            dataType.brinobex.rideStateFlow(),
            CueFlows.primaryCues,
            CueFlows.secondaryCues,
        ) { rideState, primary, secondary ->
            dataType.buildViewState(rideState, primary, secondary)
        }.collect { viewState ->
            dataType.updateView(emitter, context, config, viewState)
        }
    }
}
