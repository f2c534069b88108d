package app.fuel

import app.brinobex.brinobexEventFlow
import com.prisalor.fuelplanner.extension.FuelPlannerExtension

private object BrinobexConnector {
    suspend fun connect(ext: FuelPlannerExtension) {
        // Suspends while events keep coming; events are handled one at a time, in order.
        ext.brinobex.brinobexEventFlow()
            .collect { event -> ext.handleBrinobexEvent(event) }
    }
}
