/*
 * Immutable record of one feeding decision: when it was made, how many power samples and seconds
 * it covered, the measured and planned power and their ratio, the balance before and after, and
 * the planned versus issued grams, flagged when it was an extra. LiveFeedSession keeps these in
 * its stepDecisions list. equals, hashCode and toString compare, hash and print all eleven fields.
 */
package live.feed;

import kotlin.jvm.internal.Intrinsics;

public final class LiveDecision {

    public final int atSec;
    public final int sampleCount;
    public final int secs;
    /**
     * The three boxed Double fields may be null, for example when no power reading is available;
     * equals treats two nulls as equal.
     */
    public final Double measuredPowerW;
    public final Double plannedPowerW;
    public final Double ratio;
    public final double balanceBefore;
    public final double balanceAfter;
    public final double plannedG;
    public final int issuedG;
    public final boolean extra;

    public LiveDecision(int atSec, int sampleCount, int secs, Double measuredPowerW, Double plannedPowerW, Double ratio, double balanceBefore, double balanceAfter, double plannedG, int issuedG, boolean extra) {
        this.atSec = atSec;
        this.sampleCount = sampleCount;
        this.secs = secs;
        this.measuredPowerW = measuredPowerW;
        this.plannedPowerW = plannedPowerW;
        this.ratio = ratio;
        this.balanceBefore = balanceBefore;
        this.balanceAfter = balanceAfter;
        this.plannedG = plannedG;
        this.issuedG = issuedG;
        this.extra = extra;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveDecision)) {
            return false;
        }
        LiveDecision liveDecision = (LiveDecision) other;
        // Nullable fields go through Intrinsics.areEqual, while primitive doubles use
        // Double.compare, so NaN values match each other.
        return this.atSec == liveDecision.atSec && this.sampleCount == liveDecision.sampleCount && this.secs == liveDecision.secs && Intrinsics.areEqual(this.measuredPowerW, liveDecision.measuredPowerW) && Intrinsics.areEqual(this.plannedPowerW, liveDecision.plannedPowerW) && Intrinsics.areEqual(this.ratio, liveDecision.ratio) && Double.compare(this.balanceBefore, liveDecision.balanceBefore) == 0 && Double.compare(this.balanceAfter, liveDecision.balanceAfter) == 0 && Double.compare(this.plannedG, liveDecision.plannedG) == 0 && this.issuedG == liveDecision.issuedG && this.extra == liveDecision.extra;
    }

    @Override
    public final int hashCode() {
        int hashCode = ((Integer.hashCode(this.atSec) * 31 + this.sampleCount) * 31 + this.secs) * 31;
        Double measured = this.measuredPowerW;
        // A null Double contributes 0 to the hash, which keeps hashCode consistent with equals for
        // null fields.
        int hashCode1 = (hashCode + (measured == null ? 0 : measured.hashCode())) * 31;
        Double d = this.plannedPowerW;
        int hashCode2 = (hashCode1 + (d == null ? 0 : d.hashCode())) * 31;
        Double d2 = this.ratio;
        return Boolean.hashCode(this.extra) + ((((((hashCode2 + (d2 == null ? 0 : d2.hashCode())) * 31 + Double.hashCode(this.balanceBefore)) * 31 + Double.hashCode(this.balanceAfter)) * 31 + Double.hashCode(this.plannedG)) * 31 + this.issuedG) * 31);
    }

    @Override
    public final String toString() {
        // Labels differ from field names: sampleCount prints as n, measuredPowerW as measuredW and
        // plannedPowerW as plannedW.
        return "LiveDecision(atSec=" + this.atSec + ", n=" + this.sampleCount + ", secs=" + this.secs + ", measuredW=" + this.measuredPowerW + ", plannedW=" + this.plannedPowerW + ", ratio=" + this.ratio + ", balanceBefore=" + this.balanceBefore + ", balanceAfter=" + this.balanceAfter + ", plannedG=" + this.plannedG + ", issuedG=" + this.issuedG + ", extra=" + this.extra + ")";
    }
}
