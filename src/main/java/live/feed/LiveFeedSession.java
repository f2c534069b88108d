/*
 * Holds the running state of a live feeding session built from a LivePlan and turns it into gram
 * amounts. The constructor derives the extra interval in seconds, a per-interval cap, whether all
 * level lists have five entries, the power grid and gram tables for extras, and the offset of
 * extras. feedAmount and roundGrams shift a planned amount by the carried balance within a band
 * and round it to roundingG; extraGrams picks a gram table by extrasIssued and interpolates over
 * power. The methods here only read balance, extrasIssued and the sample counters.
 */
package live.feed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;
import kotlin.ranges.RangesKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LiveFeedSession {
    public final LivePlan input;
    public final ArrayList<LiveBlock> blocks;
    public final double roundingG;
    public final double extraInterval;
    public final double maxPerInterval;
    public final boolean adaptive;
    public final ArrayList powersW;
    public final List gramLevels;
    public final double extraOffset;
    public double balance;
    public int extrasIssued;
    public final ArrayList<LiveDecision> stepDecisions;
    public int pending;
    public final double[] ring;
    public double powerSum;
    public double fourthPowerSum;
    public int fourthPowerCount;
    public int sampleCount;
    public int expectedSamples;
    public int ringIndex;
    public int ringCount;
    public int extraCount;
    public double lastCueAt;
    public double ringSum;
    public boolean hasPower;

    public LiveFeedSession(LivePlan input) {
        this.input = input;
        this.blocks = this.input.blocks;
        this.roundingG = this.input.roundingG;
        double feedIntervalMin = this.input.feedIntervalMin;
        // Interval length in seconds, so 20 minutes gives 1200.
        this.extraInterval = feedIntervalMin * 60;
        double maxChoPerHour = this.input.maxChoPerHour;
        // For 90 g per hour and a 20-minute interval the cap is 90 * 20 / 60 = 30 g; zero or
        // negative maxChoPerHour leaves it unbounded.
        this.maxPerInterval = maxChoPerHour > 0.0 ? (maxChoPerHour * feedIntervalMin) / 60 : Double.POSITIVE_INFINITY;

        // levels are fixed when every block and both extra lists carry the five standard levels
        boolean blocksMatch;
        boolean fixed;
        block8: {
            block7:
            {
                ArrayList arrayList = this.blocks;
                if (!arrayList.isEmpty()) {
                    Iterator iterator = arrayList.iterator();
                    while (iterator.hasNext()) {
                        Object next = iterator.next();
                        if (((LiveBlock) next).levels.size() != Interpolator.LEVELS.size()) {
                            blocksMatch = false;
                            break block7;
                        }
                    }
                }
                blocksMatch = true;
            }
            if (blocksMatch) {
                if (this.input.extraPowersW.size() == 5 && this.input.extraGrams.size() == 5) {
                    fixed = true;
                    break block8;
                }
            }
            fixed = false;
        }
        this.adaptive = fixed;
        Iterable extraPowersW = this.input.extraPowersW;
        ArrayList collection = new ArrayList(CollectionsKt.collectionSizeOrDefault(extraPowersW, 10));
        for (Object item : extraPowersW) {
            Number power = (Number) item;
            // Each power is truncated to int before being stored as a Double, so 187.6 becomes
            // 187.0.
            collection.add(Double.valueOf(power.intValue()));
        }
        this.powersW = collection;

        // extraSlots is used only when it is non-empty and every slot has five entries; otherwise
        // extraGrams is wrapped as the single table.
        boolean slotsValid = false;
        if (!this.input.extraSlots.isEmpty()) {
            slotsValid = true;
            Iterator it = this.input.extraSlots.iterator();
            while (it.hasNext()) {
                if (((List) (it.next())).size() != 5) {
                    slotsValid = false;
                    break;
                }
            }
        }
        List levels = slotsValid ? this.input.extraSlots : CollectionsKt.listOf(this.input.extraGrams);
        this.gramLevels = levels;

        // With no blocks, this is the total duration less half an interval. Otherwise it is
        // cueTime of the last block.
        this.extraOffset = this.blocks.isEmpty() ? this.input.totalDurationS - (extraInterval / 2) : cueTime(this.blocks.size() - 1);


        // Fixed 30-slot array allocated once per session.
        this.ring = new double[30];
        this.stepDecisions = new ArrayList<>();
    }


    /**
     * Spreads the balance over the blocks from i to the end. With planned 40, roundingG 5, no cap
     * and balance 10 over 2 remaining blocks, wanted is 45, the band is [32, 48], and 45 rounds to
     * 45. A zero plan returns 0 and ignores the balance.
     */
    public final int feedAmount(int i) {
        double plannedG = this.blocks.get(i).plannedFeedG;
        if (plannedG != 0.0d) {
            double wanted = (this.balance / (this.blocks.size() - i)) + plannedG;
            double upper = Math.min(plannedG + Math.max(0.2d * plannedG, this.roundingG), Math.max(plannedG, this.maxPerInterval));
            double lower = Math.max(Math.min(plannedG, this.roundingG), plannedG - Math.max(0.2d * plannedG, this.roundingG));
            double target = RangesKt.coerceIn(wanted, lower, upper);
            // A shift of less than half a rounding step keeps the planned amount.
            if (Math.abs(target - plannedG) < this.roundingG / 2) {
                return (int) plannedG;
            }
            double step = this.roundingG;
            double rounded = Math.floor((target / step) + 0.5d) * step;
            // Rounding to the nearest step can cross a bound, so one step is taken back inside the
            // band.
            if (rounded > upper) {
                rounded -= this.roundingG;
            }
            if (rounded < lower) {
                rounded += this.roundingG;
            }
            // the rounded amount is only used when it moves the same way as the target
            return (int) ((rounded == plannedG || (rounded > plannedG) == (target > plannedG)) ? rounded : plannedG);
        }
        return 0;
    }

    /**
     * Like feedAmount, but applies the whole balance at once, then checks the cap and the minimum.
     * With planned 22, roundingG 5 and balance 0, the band is [17, 27], 22 / 5 = 4.4 rounds to 4
     * steps, and the result is 20. The result is never below roundingG.
     */
    public final int roundGrams(double plannedG) {
        double wanted = plannedG + this.balance;
        double band = Math.max(0.2d * plannedG, this.roundingG);
        double upper = Math.min(plannedG + band, Math.max(plannedG, this.maxPerInterval));
        double lower = Math.max(Math.min(plannedG, this.roundingG), plannedG - band);
        double steps = RangesKt.coerceIn(wanted, lower, upper) / this.roundingG;
        double grams = Math.floor(steps + 0.5d) * this.roundingG;
        if (grams > upper) {
            grams -= this.roundingG;
        }
        if (grams < lower) {
            grams += this.roundingG;
        }
        // Needed because upper can still exceed maxPerInterval when plannedG itself is above the
        // cap.
        if (grams > this.maxPerInterval) {
            grams -= this.roundingG;
        }
        double result = !(grams < this.roundingG) ? grams : this.roundingG;
        return (int) result;
    }

    /**
     * The nth extra uses table n, clamped to the last table, so with a single table every extra
     * shares it. A null power falls back to the middle grid point powersW[2].
     */
    public final double extraGrams(Double powerW) {
        int level = this.extrasIssued + 1;
        List levels = (List) this.gramLevels.get(Math.min(level, this.gramLevels.size()) - 1);
        return Interpolator.interpolate(this.powersW, levels, powerW != null ? powerW.doubleValue() : ((Number) this.powersW.get(2)).doubleValue());
    }

    /**
     * Block midpoint in seconds, because minutes * 30 is half the length: start 600 with 10
     * minutes gives 900.
     */
    public final double cueTime(int i) {
        return this.blocks.get(i).startSec + (this.blocks.get(i).minutes * 30);
    }

    /**
     * Returns null until at least 80% of the expected samples have arrived, for example 8 of 10.
     * It falls back to the plain mean when fourthPowerCount is 0.
     */
    public final Double normalizedPower() {
        // With expectedSamples at 0, any nonzero sample count passes the threshold.
        int i = this.sampleCount;
        // outside "average" mode the fourth root of the mean fourth power is used
        return (i == 0 || i * 5 < this.expectedSamples * 4) ? null : Intrinsics.areEqual(this.input.powerMode, "average") ? Double.valueOf(this.powerSum / this.sampleCount) : this.fourthPowerCount != 0 ? (Math.sqrt(Math.sqrt(this.fourthPowerSum / this.fourthPowerCount))) : this.powerSum / this.sampleCount;
    }
}
