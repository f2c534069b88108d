package app.fuel

import com.prisalor.fuelplanner.extension.FuelPlannerExtension

private object ExtensionStarter {
    suspend fun start(ext: FuelPlannerExtension) {
        // Starting only posts an alert; no streams are subscribed here.
        ext.postAlert()
    }
}
