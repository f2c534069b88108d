package app.fuel

import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.CoroutineScope

internal class RecordingCoroutine(private val ext: FuelPlannerExtension) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The recording job: matches today's plan and runs its feed alerts.
        ext.checkAndAlert()
    }
}
