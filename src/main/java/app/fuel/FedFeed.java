/*
 * Value for one recorded feed: its time in seconds, grams taken, grams planned, an extra flag and
 * an optional index into the plan's blocks. All five fields take part in equality and hashing.
 */
package app.fuel;

public final class FedFeed {
    public final int atSec;
    public final int grams;
    public final int plannedG;
    public final boolean extra;
    public final Integer blockIndex;

    public FedFeed(final int atSec, final int grams, final int plannedG, final boolean extra, final Integer blockIndex) {
        this.atSec = atSec;
        this.grams = grams;
        this.plannedG = plannedG;
        this.extra = extra;
        // blockIndex may be null. The plan-block predicate counts a feed as matching only when
        // extra is false and this index lies within the plan's block list.
        this.blockIndex = blockIndex;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof FedFeed)) {
            return false;
        }
        final FedFeed that = (FedFeed) other;
        if (this.atSec != that.atSec) {
            return false;
        }
        if (this.grams != that.grams) {
            return false;
        }
        if (this.plannedG != that.plannedG) {
            return false;
        }
        if (this.extra != that.extra) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.blockIndex, that.blockIndex);
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(atSec);
        result = 31 * result + Integer.hashCode(grams);
        result = 31 * result + Integer.hashCode(plannedG);
        // Boolean.hashCode gives 1231 for true and 1237 for false, so two feeds that differ only
        // in extra hash differently.
        result = 31 * result + Boolean.hashCode(extra);
        result = 31 * result + (blockIndex == null ? 0 : blockIndex.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "FedFeed(atSec=" + atSec + ", grams=" + grams + ", plannedG=" + plannedG + ", extra=" + extra + ", blockIndex=" + blockIndex + ')';
    }
}
