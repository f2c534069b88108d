package com.prisalor.fuelplanner.plan

import androidx.test.core.app.ApplicationProvider
import com.prisalor.fuel.Segment
import com.prisalor.fuelplanner.data.Settings
import com.prisalor.fuelplanner.intervals.PlannedWorkout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A plan built through PlanRepository with the shipped assets/model_config.json. */
@RunWith(RobolectricTestRunner::class)
class PlanRepositoryTest {
    @Test fun plansASmallWorkoutWithTheShippedModel() {
        // 30 min at 50% then 30 min at 110% of 250 W, in 30-min blocks (the model's block_minutes).
        val workout = PlannedWorkout("Small", "2026-01-05T07:00:00", 250, listOf(Segment(1800.0, 125.0), Segment(1800.0, 275.0)))
        val plan = PlanRepository(ApplicationProvider.getApplicationContext()).build(workout, 250, Settings(), powerMode = "average")
        assertEquals(listOf(30.0, 30.0), plan.blocks.map { it.minutes })
        // g/hr = 3.6 × W × %CHO / (16.7 kJ/g × 0.25); half an hour; × 0.4 for an hour at IF ≥ 0.75.
        val grams = listOf(3.6 * 125 * 0.35, 3.6 * 275 * 0.95).map { it / (16.7 * 0.25) * 0.5 * 0.4 }
        plan.blocks.zip(grams).forEach { (b, g) -> assertEquals(g, b.intakeG, 1e-9) }
        assertEquals(listOf("Bar", "Gel"), plan.blocks.map { it.fuel })
        assertEquals(65.0, plan.blocks[0].capG, 1e-9)  // 130 g/hr
    }
}
