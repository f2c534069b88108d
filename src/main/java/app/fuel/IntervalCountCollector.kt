/*
 * Reads the workout step count once, returning the first value from the interval-count field
 * stream.
 */
package app.fuel

import com.prisalor.fuelplanner.brinobex.streamField
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.first

internal object IntervalCountCollector {
    suspend fun collect(ext: FuelPlannerExtension): Double {
        return ext.brinobex.streamField("TYPE_WORKOUT_INTERVAL_COUNT_ID", "FIELD_WORKOUT_STEP_COUNT_ID")
            .first()
    }
}
