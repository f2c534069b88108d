package app.fuel

import app.brinobex.fieldValue
import app.brinobex.streamDataFlow
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.first

private object RemainingDurationCollector {
    // Remaining workout time, converted from milliseconds to seconds.
    suspend fun collect(ext: FuelPlannerExtension): Double {
        // Reads one value only: first() ends the subscription, so the result is a snapshot, not a
        // live countdown.
        return ext.brinobex.streamDataFlow("TYPE_WORKOUT_REMAINING_TOTAL_DURATION_ID")
            .fieldValue("FIELD_WORKOUT_REMAINING_TIME_ID")
            .first() / 1000.0
    }
}
