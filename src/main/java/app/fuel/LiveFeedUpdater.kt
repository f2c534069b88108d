/*
 * Advances the live fuel session one second at a time, up to the current elapsed second. Each
 * second may feed a power reading into a 30-sample ring and the session accumulators. It then
 * fires any planned block cues whose time has passed, followed by extra cues after the plan's
 * blocks are exhausted. In adaptive mode, each cue moves a gram balance based on measured versus
 * planned power and records a LiveDecision. When the loop ends, every cue is booked in CueFlows
 * and logged. Cues no more than 30 s late are alerted, and the next cue is published to
 * CueFlows.live. All progress lives in the shared CueCalculator between calls.
 */
package app.fuel

import android.os.SystemClock
import android.util.Log
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.extension.FuelPlannerExtension
import live.feed.Interpolator
import live.feed.LiveDecision
import live.feed.LiveFeed
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

internal class LiveFeedUpdater(private val state: CueCalculator, private val power: PowerSample,
                               private val extension: FuelPlannerExtension, private val plan: PlanSnapshot) {

    fun onElapsed(elapsedMs: Number) {
        // For example, 12 345 ms becomes second 12.
        val nowSecond = floor(elapsedMs.toDouble() / 1000.0).toInt()
        // Power readings older than 10 s are treated as missing
        var watts = power.power
        // A reading counts only if it is at most 10 000 ms old on the elapsedRealtime clock.
        if (watts == null || SystemClock.elapsedRealtime() - power.timestampMs > 10000L) {
            watts = null
        }
        val fed = ArrayList<LiveCue>()
        val decisions = state.decisions
        // Cleared on each call, so it holds only decisions made during this call.
        decisions.clear()
        // When far behind, only the current second gets the power reading
        val withinCatchUp = nowSecond - state.lastSecond - 1 <= 2
        while (state.lastSecond < nowSecond) {
            state.lastSecond++
            val sample = if (state.lastSecond == nowSecond || withinCatchUp) watts else null
            val session = state.session
            // Counts every second since the last cue, while sampleCount counts only seconds that
            // had a reading.
            session.expectedSamples++
            if (sample != null) {
                session.hasPower = true
                session.sampleCount++
                session.powerSum += sample
                // Once the ring holds 30 values, ringIndex points at the oldest one, so its value
                // is subtracted before being overwritten.
                if (session.ringCount == 30) {
                    session.ringSum -= session.ring[session.ringIndex]
                } else {
                    session.ringCount++
                }
                session.ring[session.ringIndex] = sample
                session.ringSum += sample
                session.ringIndex = (session.ringIndex + 1) % 30
                // Only a full window counts. For a 200 W average, 200⁴ = 1.6e9 is added.
                if (session.ringCount == 30) {
                    val average = session.ringSum / 30.0
                    val squared = average * average
                    session.fourthPowerSum += squared * squared
                    session.fourthPowerCount++
                }
            }
            val second = state.lastSecond
            val cues = ArrayList<LiveFeed>()
            session.stepDecisions.clear()
            // Several cues can fire in the same second if more than one cue time has passed.
            while (session.pending < session.blocks.size && second >= session.cueTime(session.pending)) {
                val index = session.pending
                val block = session.blocks[index]
                val cueAt = session.cueTime(index)
                // For example, a cue at 1799.2 s is stamped 1800.
                val atSecond = ceil(cueAt).toInt()
                // In fixed mode the planned grams are issued as-is, and no decision or balance
                // change is recorded.
                val cue = if (!session.adaptive) {
                    LiveFeed(atSecond, block.plannedFeedG, block.plannedFeedG, false)
                } else {
                    val samples = session.sampleCount
                    val seconds = session.expectedSamples
                    val balanceBefore = session.balance
                    // Share of each block's time since the last cue
                    val overlaps = DoubleArray(session.blocks.size)
                    var overlapTotal = 0.0
                    var weightedWatts = 0.0
                    for (i in 0 until session.blocks.size) {
                        val start = session.blocks[i].startSec.toDouble()
                        // This is the part of the block's span [start, start + minutes·60] lying
                        // between lastCueAt and cueAt. Example: a block at 600 s lasting 10 min,
                        // with lastCueAt 900 and cueAt 1500, gives min(1200, 1500) − max(600, 900)
                        // = 300.
                        val overlap = min(session.blocks[i].minutes * 60.0 + start, cueAt) - max(start, session.lastCueAt)
                        if (overlap > 0.0) {
                            overlaps[i] = overlap
                            overlapTotal += overlap
                            weightedWatts += overlap * session.blocks[i].plannedPowerW
                        }
                    }
                    // This is the planned power averaged over the overlapped time, weighted by
                    // each block's overlap.
                    val plannedWatts = if (overlapTotal > 0.0) weightedWatts / overlapTotal else 0.0
                    val actualWatts = session.normalizedPower()
                    val ratio: Double?
                    if (actualWatts != null && plannedWatts > 0.0) {
                        val powerRatio = actualWatts / plannedWatts
                        ratio = powerRatio
                        var scaled = 0.0
                        var baseline = 0.0
                        for (i in 0 until session.blocks.size) {
                            val overlap = overlaps[i]
                            if (overlap > 0.0) {
                                // The share is the fraction of the block's full length that falls
                                // in this interval. The balance gains the interpolated level minus
                                // levels[2], each weighted by that share.
                                val share = overlap / (session.blocks[i].minutes * 60.0)
                                scaled += Interpolator.interpolate(Interpolator.LEVELS, session.blocks[i].levels, powerRatio) * share
                                baseline += session.blocks[i].levels[2].toDouble() * share
                            }
                        }
                        session.balance += scaled - baseline
                    } else {
                        ratio = null
                    }
                    val issued = session.feedAmount(index)
                    // Issuing more than planned lowers the balance. For example, planned 30 g with
                    // 40 g issued subtracts 10.
                    session.balance -= (issued - block.plannedFeedG).toDouble()
                    session.lastCueAt = cueAt
                    // Only the per-interval accumulators are reset. The power ring and hasPower
                    // carry over to the next cue.
                    session.sampleCount = 0
                    session.expectedSamples = 0
                    session.powerSum = 0.0
                    session.fourthPowerSum = 0.0
                    session.fourthPowerCount = 0
                    session.stepDecisions.add(
                        LiveDecision(atSecond, samples, seconds, actualWatts, plannedWatts, ratio, balanceBefore,
                            session.balance, block.plannedFeedG.toDouble(), issued, false)
                    )
                    LiveFeed(atSecond, issued, block.plannedFeedG, false)
                }
                cues.add(cue)
                session.pending++
            }
            // Extra cues past the end of the plan
            if (session.adaptive && session.extraInterval > 0.0 && session.pending >= session.blocks.size) {
                while (true) {
                    val next = session.extraCount
                    // For example, with extraInterval 1200, extraOffset 300 and extraCount 0, the
                    // next extra is due at 1500.
                    val cueAt = (next + 1) * session.extraInterval + session.extraOffset
                    if (second < cueAt) {
                        break
                    }
                    session.extraCount = next + 1
                    // Extra times before totalDurationS only advance extraCount. They issue
                    // nothing and reset nothing.
                    if (cueAt >= session.input.totalDurationS) {
                        // If the session has never had a power reading, the extra is skipped, but
                        // its interval is still reset.
                        if (session.hasPower) {
                            val actualWatts = session.normalizedPower()
                            val samples = session.sampleCount
                            val seconds = session.expectedSamples
                            val balanceBefore = session.balance
                            val planned = session.extraGrams(actualWatts)
                            val issued = session.roundGrams(planned)
                            // The rounding difference is carried in the balance. For example,
                            // planned 23.4 g rounded to 25 g subtracts 1.6.
                            session.balance -= issued - planned
                            session.extrasIssued++
                            session.lastCueAt = cueAt
                            session.sampleCount = 0
                            session.expectedSamples = 0
                            session.powerSum = 0.0
                            session.fourthPowerSum = 0.0
                            session.fourthPowerCount = 0
                            val atSecond = ceil(cueAt).toInt()
                            session.stepDecisions.add(
                                LiveDecision(atSecond, samples, seconds, actualWatts, null, null, balanceBefore,
                                    session.balance, planned, issued, true)
                            )
                            // An extra reports its issued grams as its planned grams too.
                            cues.add(LiveFeed(atSecond, issued, issued, true))
                        } else {
                            session.sampleCount = 0
                            session.expectedSamples = 0
                            session.powerSum = 0.0
                            session.fourthPowerSum = 0.0
                            session.fourthPowerCount = 0
                        }
                    }
                }
            }
            for (cue in cues) {
                // Planned cues take consecutive indexes from nextBlock; extras take none.
                fed.add(if (cue.extra) LiveCue(cue, null) else LiveCue(cue, state.nextBlock++))
            }
            // Appends this second's decisions, so after the loop the list covers every second
            // advanced in this call.
            session.stepDecisions.toCollection(decisions)
        }
        // In adaptive mode each issued cue adds exactly one decision, in the same order, so the
        // indexes pair up. In fixed mode decisions is empty and the decision log is skipped.
        fed.forEachIndexed { index, feed ->
            CueFlows.addFeed(FedFeed(feed.feed.atSec, feed.feed.grams, feed.feed.plannedG, feed.feed.extra, feed.blockIndex))
            val decision = state.decisions.getOrNull(index)
            if (decision != null) {
                Log.i("FuelPlanner",
                    "live feed at=" + decision.atSec + "s n=" + decision.sampleCount + " secs=" + decision.secs + " W="
                        + FeedLabels.formatDecimal(decision.measuredPowerW, 2) + " plannedW=" + FeedLabels.formatDecimal(decision.plannedPowerW, 2)
                        + " ratio=" + FeedLabels.formatDecimal(decision.ratio, 4)
                        + " bal=" + FeedLabels.formatDecimal(decision.balanceBefore, 2) + "->" + FeedLabels.formatDecimal(decision.balanceAfter, 2)
                        + " planned=" + FeedLabels.formatDecimal(decision.plannedG, 2) + "g issued=" + decision.issuedG + "g extra="
                        + decision.extra)
            }
            // Cues more than 30 s late are only booked
            if (nowSecond - feed.feed.atSec <= 30) {
                // For example, with nowSecond 1900 and atSec 1860 the cue is 40 s late, so it is
                // only logged.
                val blockIndex = feed.blockIndex
                val label = if (blockIndex != null) plan.blocks[blockIndex].label else null
                val count = plan.blocks.size
                val cue = feed.feed
                val extra = cue.extra
                val unplanned = extra || blockIndex == null
                // Extras have no block, so they get an empty label and index 0.
                val alert = FeedLabels.makeFeedItem(cue.grams, cue.plannedG, unplanned, label ?: "", blockIndex ?: 0, count)
                val at = cue.atSec
                Log.i("FuelPlanner", "Live feed at " + at + "s: " + cue.grams + " g (planned " + cue.plannedG + " g, extra=" + extra + ")")
                // The alert key combines a prefix that differs for extras with the cue second.
                extension.dispatchAlert(alert, (if (extra) "fuel-x-" else "fuel-") + at)
            } else {
                Log.i("FuelPlanner",
                    "Live feed at " + feed.feed.atSec + "s booked, not alerted: " + (nowSecond - feed.feed.atSec)
                        + "s overdue (catch-up)")
            }
        }
        // This is published only after all cues from this call have been booked.
        CueFlows.live.value = LiveState(state.nextCue())
    }
}
