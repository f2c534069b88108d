package com.prisalor.fuelplanner.plan

import com.prisalor.fuel.BlockPower
import com.prisalor.fuel.Model
import com.prisalor.fuel.Segment
import com.prisalor.fuel.Workout
import com.prisalor.fuel.choTimeScale
import com.prisalor.fuel.computePlan
import org.junit.Assert.assertEquals
import org.junit.Test

/** The engine's rules (com.prisalor.fuel) on a small model: g/hr = 3.6 × W × %CHO / (4 × 0.2) = 4.5 × W × %CHO. */
class FuelEngineTest {
    private val model = Model("t", listOf(0.5, 1.0), listOf(0.2, 0.8), listOf(60.0 to "Bar", null to "Gel"),
        kjPerGramCho = 4.0, grossEfficiency = 0.2, maxChoPerHour = 60.0, blockMinutes = 30.0)

    private fun plan(vararg w: Double, mode: String = "average", capHr: Double? = null, iF: Double? = null) =
        computePlan(w.map { BlockPower(30.0, it, it) }, 100.0, model, maxChoPerHour = capHr, powerMode = mode, intensityFactor = iF)

    @Test fun choFractionInterpolatesAndClampsAndFuelTypeTakesTheFirstThresholdAbove() {
        assertEquals(0.5, model.choFraction(0.75), 1e-12)
        assertEquals(0.2, model.choFraction(0.3), 0.0)
        assertEquals(0.8, model.choFraction(1.4), 0.0)
        assertEquals(listOf("Bar", "Gel", "Gel"), listOf(0.59, 0.6, 2.0).map(model::fuelType))
    }

    @Test fun demandAboveABlocksCapIsCarriedIntoEarlierBlocksAndTheRestIsUnmeetable() {
        // 50 W: 22.5 g a block; 60 W: 43.2 g; caps 30 g. 13.2 g go back two blocks.
        val carried = plan(50.0, 50.0, 60.0)
        assertEquals(listOf(28.2, 30.0, 30.0), carried.blocks.map { it.intakeG }.map { Math.round(it * 10) / 10.0 })
        assertEquals(0.0, carried.unmeetableG, 1e-9)
        // 100 W: 180 g against 30 g caps: 150 g back, 97.5 g of it met by the first two blocks.
        val short = plan(50.0, 50.0, 100.0)
        assertEquals(listOf(30.0, 30.0, 30.0), short.blocks.map { it.intakeG })
        assertEquals(135.0, short.unmeetableG, 1e-9)
        assertEquals(90.0, short.totalIntakeG, 1e-9)
    }

    @Test fun powerModesTakeAverageOrNpForIntensityAndEnergy() {
        val block = listOf(BlockPower(60.0, 50.0, 100.0))
        fun demand(mode: String) = computePlan(block, 100.0, model, powerMode = mode).blocks[0].baseDemandG
        assertEquals(4.5 * 50 * 0.2, demand("average"), 1e-9)
        assertEquals(4.5 * 100 * 0.8, demand("np"), 1e-9)
        assertEquals(4.5 * 50 * 0.8, demand("hybrid"), 1e-9)
    }

    @Test fun durationScaleByLengthAndIntensityFactor() {
        assertEquals(listOf(0.25, 0.4, 0.5, 0.65, 0.75, 1.0, 1.0),
            listOf(60.0 to 0.7, 60.0 to 0.8, 90.0 to 0.7, 90.0 to 0.8, 120.0 to 0.7, 120.0 to 0.8, 121.0 to 0.7)
                .map { (min, iF) -> choTimeScale(min, iF) })
        // Two 30-min blocks at IF 0.7: each block's demand × 0.25; none without an IF.
        assertEquals(22.5 * 0.25, plan(50.0, 50.0, iF = 0.7).blocks[0].baseDemandG, 1e-9)
        assertEquals(22.5, plan(50.0, 50.0).blocks[0].baseDemandG, 1e-9)
    }

    @Test fun workoutSplitsIntoBlocksAndComputesNormalisedPower() {
        val w = Workout("w", listOf(Segment(2700.0, 100.0), Segment(1800.0, 300.0)))
        // 75 min: 30, 30, 15; the middle block is half at 100 W and half at 300 W.
        assertEquals(listOf(30.0 to 100.0, 30.0 to 200.0, 15.0 to 300.0), w.blocks(30.0))
        val np = w.blocksWithNp(30.0)
        assertEquals(100.0, np[0].npPower, 1e-9)
        // Fourth root of the mean fourth power of the 30-s rolled power: 900 s at 100 W, the
        // rolling mean's 30 steps of 6⅔ W up to 300 W, then 870 s at 300 W.
        val rolled = List(900) { 100.0 } + List(30) { 100.0 + 200.0 * (it + 1) / 30 } + List(870) { 300.0 }
        assertEquals(Math.pow(rolled.sumOf { Math.pow(it, 4.0) } / 1800, 0.25), np[1].npPower, 1e-9)
        assertEquals(Workout("ramp", listOf(Segment(600.0, 100.0, 200.0))).avgPower(0.0, 600.0), 150.0, 1e-9)
    }
}
