package app.fuel

import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import kotlinx.coroutines.flow.FlowCollector

// Fires each plan block once, as soon as the elapsed ride time (ms) reaches its due time.
class FeedFlow(
    private val snapshot: PlanSnapshot,
    private val firedBlocks: LinkedHashSet<Int>,
    private val ext: FuelPlannerExtension,
) : FlowCollector<Double> {
    override suspend fun emit(value: Double) {
        // Input is elapsed milliseconds, so 90000.0 becomes 90.0 seconds for the due-time check.
        val elapsedSeconds = value / 1000.0
        val blocks = snapshot.blocks
        blocks.forEachIndexed { index, block ->
            if (!firedBlocks.contains(block.index) && elapsedSeconds >= block.dueSeconds()) {
                firedBlocks.add(block.index)
                val grams = block.grams.sum()
                val copy = FeedLabels.makeFeedItem(grams, grams, false, block.fuel, block.index, blocks.size)
                ext.dispatchAlert(copy)
                CueFlows.recordFeed(FeedEvent(block.dueSeconds().toInt(), grams, grams, false, index))
            }
        }
    }
}
