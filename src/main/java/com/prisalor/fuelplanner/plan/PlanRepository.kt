package com.prisalor.fuelplanner.plan

import android.content.Context
import com.prisalor.fuel.FuelPlan
import com.prisalor.fuel.Model
import com.prisalor.fuel.Workout
import com.prisalor.fuel.computePlan
import com.prisalor.fuelplanner.data.Settings
import com.prisalor.fuelplanner.intervals.PlannedWorkout

/**
 * Loads the model config from the app assets and builds a [FuelPlan] for a workout
 * with com.prisalor.fuel.computePlan.
 */
class PlanRepository(context: Context) {

    /**
     * The asset is read once, when the repository is constructed. A missing file throws here. Each
     * model() call parses the JSON again.
     */
    private val configJson: String = context.assets.open("model_config.json")
        .bufferedReader().use { it.readText() }

    fun model(category: String): Model = Model.load(configJson, category)

    /**
     * @param cp  the rider's CP; used for the intensity factor when greater than zero.
     * @param feedIntervalMin  block length in minutes. Null or not positive = model default.
     * @param powerMode  power mode passed to the engine, "np" by default.
     */
    fun build(
        workout: PlannedWorkout,
        cp: Int,
        settings: Settings,
        feedIntervalMin: Double? = null,
        powerMode: String = "np"
    ): FuelPlan {
        val model = model(settings.category)
        // A null, zero or negative interval falls back to the model's blockMinutes.
        val blockMinutes = (feedIntervalMin?.takeIf { it > 0.0 }) ?: model.blockMinutes
        val w = Workout(workout.name, workout.segments)
        return computePlan(
            w.blocksWithNp(blockMinutes),
            cp.toDouble(),
            model,
            settings.grossEfficiency,
            settings.maxChoPerHour,
            powerMode,
            if (cp > 0) w.normalisedPower() / cp else null
        )
    }
}
