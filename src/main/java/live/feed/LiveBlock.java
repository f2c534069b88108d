/*
 * Immutable value for one planned block of a live feed plan: its start in seconds, length in
 * minutes, planned feed grams, level list and planned power. LiveFeedSession reads startSec and
 * minutes to place cue times, plannedFeedG to size feeds, and levels only for their count.
 */
package live.feed;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class LiveBlock {

    public final int startSec;
    public final double minutes;
    public final int plannedFeedG;
    /**
     * Its size is compared with Interpolator.LEVELS when LiveFeedSession decides whether it is
     * adaptive.
     */
    public final List<Double> levels;
    public final double plannedPowerW;

    public LiveBlock(int startSec, double minutes, int plannedFeedG, List<Double> levels, double plannedPowerW) {
        Intrinsics.checkNotNullParameter(levels, "levels");
        this.startSec = startSec;
        this.minutes = minutes;
        this.plannedFeedG = plannedFeedG;
        this.levels = levels;
        this.plannedPowerW = plannedPowerW;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveBlock)) {
            return false;
        }
        LiveBlock liveBlock = (LiveBlock) other;
        // Doubles are compared with Double.compare, so NaN equals NaN and 0.0 differs from -0.0,
        // unlike ==.
        return this.startSec == liveBlock.startSec && Double.compare(this.minutes, liveBlock.minutes) == 0 && this.plannedFeedG == liveBlock.plannedFeedG && Intrinsics.areEqual(this.levels, liveBlock.levels) && Double.compare(this.plannedPowerW, liveBlock.plannedPowerW) == 0;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with factor 31, covering the same five fields that
        // equals compares.
        return Double.hashCode(this.plannedPowerW) + ((this.levels.hashCode() + ((Integer.hashCode(this.startSec) * 31 + Double.hashCode(this.minutes)) * 31 + this.plannedFeedG) * 31) * 31);
    }

    @Override
    public final String toString() {
        return "LiveBlock(startSec=" + this.startSec + ", minutes=" + this.minutes + ", plannedFeedG=" + this.plannedFeedG + ", levels=" + this.levels + ", plannedPowerW=" + this.plannedPowerW + ")";
    }
}
