/*
 * Streams ride state from the extension's data source into a StreamCollector and suspends for as
 * long as that collection runs.
 */
package app.fuel

import com.prisalor.fuelplanner.brinobex.streamRideState
import com.prisalor.fuelplanner.extension.FuelPlannerExtension

internal object BrinobexConnector {
    suspend fun connect(ext: FuelPlannerExtension) {
        ext.brinobex.streamRideState()
            .collect(StreamCollector(0, ext))
    }
}
