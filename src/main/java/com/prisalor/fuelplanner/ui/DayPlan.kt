/*
 * Holds a display label together with one planned workout and its fuel plan.
 */
package com.prisalor.fuelplanner.ui

import com.prisalor.fuel.FuelPlan
import com.prisalor.fuelplanner.intervals.PlannedWorkout

data class DayPlan(
    val label: String,
    val workout: PlannedWorkout,
    val plan: FuelPlan,
)
