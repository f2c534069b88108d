/*
 * Feeds the power data stream into the given PowerSample through a StreamCollector, suspending
 * while it is collected.
 */
package app.fuel

import com.prisalor.fuelplanner.brinobex.streamDataFlow
import com.prisalor.fuelplanner.extension.FuelPlannerExtension

object PowerStreamCollector {
    suspend fun collect(ext: FuelPlannerExtension, state: PowerSample) {
        ext.brinobex.streamDataFlow("TYPE_POWER_ID")
            .collect(StreamCollector(1, state))
    }
}
