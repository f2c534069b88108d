/*
 * Turns elapsed ride time into feed alerts. Each emitted millisecond value is converted to seconds
 * and checked against every plan block. A block that is due gets an alert posted and a FedFeed
 * recorded in CueFlows.
 */
package app.fuel

import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.FlowCollector
import kotlin.math.roundToInt

// Fires each plan block once, as soon as the elapsed ride time (ms) reaches its due time.
class FeedFlow(
    private val snapshot: PlanSnapshot,
    private val firedBlocks: LinkedHashSet<Int>,
    private val ext: FuelPlannerExtension,
) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        val elapsedSeconds = value / 1000.0
        val blocks = snapshot.blocks
        blocks.forEachIndexed { index, block ->
            if (!firedBlocks.contains(block.index) && elapsedSeconds >= block.feedAtS()) {
                firedBlocks.add(block.index)
                val grams = block.grams.roundToInt()
                // Passing grams as both the actual and planned amount, with isExtra false, gives a
                // planned alert, or a skip when the amount rounds to 0 or less (for example 0.4
                // g).
                val copy = FeedLabels.makeFeedItem(grams, grams, false, block.label, block.index, blocks.size)
                ext.postAlert(copy)
                CueFlows.addFeed(FedFeed(block.feedAtS().toInt(), grams, grams, false, index))
            }
        }
    }
}
