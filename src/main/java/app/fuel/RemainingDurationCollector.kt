/*
 * Gives a one-off reading of the workout's remaining total duration from the ride data source.
 */
package app.fuel

import com.prisalor.fuelplanner.brinobex.streamField
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.first

internal object RemainingDurationCollector {
    // Remaining workout time, converted from milliseconds to seconds.
    suspend fun collect(ext: FuelPlannerExtension): Double {
        // first() suspends until a value arrives and then stops collecting, so later updates never
        // reach the caller.
        return ext.brinobex.streamField("TYPE_WORKOUT_REMAINING_TOTAL_DURATION_ID", "FIELD_WORKOUT_REMAINING_TIME_ID")
            .first() / 1000.0
    }
}
