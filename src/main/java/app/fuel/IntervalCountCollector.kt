package app.fuel

import app.brinobex.fieldValue
import app.brinobex.streamDataFlow
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.first

private object IntervalCountCollector {
    suspend fun collect(ext: FuelPlannerExtension): Double {
        // Suspends until the first step count arrives; first() then stops collecting, so later
        // updates are never seen.
        return ext.brinobex.streamDataFlow("TYPE_WORKOUT_INTERVAL_COUNT_ID")
            .fieldValue("FIELD_WORKOUT_STEP_COUNT_ID")
            .first()
    }
}
