/*
 * Drives the next-fuel data field view. It combines elapsed ride time with the shared plan and
 * live state in CueFlows. CueBuilder turns each combination into a view state, which
 * WidgetViewUpdater receives. combine emits nothing until all three flows have produced a value,
 * then re-emits whenever any of them changes.
 */
package app.fuel

import android.content.Context
import com.prisalor.fuelplanner.brinobex.streamValue
import com.prisalor.fuelplanner.extension.NextFuelDataType
import io.hammerhead.karooext.internal.ViewEmitter
import io.hammerhead.karooext.models.ViewConfig
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.combine

class NextFuelViewRunner(
    private val dataType: NextFuelDataType,
    private val emitter: ViewEmitter,
    private val context: Context,
    private val config: ViewConfig,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        combine(
            dataType.brinobex.streamValue("TYPE_ELAPSED_TIME_ID"),
            CueFlows.plan,
            CueFlows.live,
        ) { elapsedMs, plan, live ->
            CueBuilder.buildViewState(elapsedMs, plan, live)
        }.collect(WidgetViewUpdater(dataType, emitter, context, config))
    }
}
