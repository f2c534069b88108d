/*
 * Immutable inputs for a live feed session: the blocks, total duration in seconds, feed interval
 * in minutes, gram rounding step, hourly cap, power mode and the tables for extras.
 * LiveFeedSession derives its settings from these fields. equals, hashCode and toString cover all
 * nine fields; hashCode and toString also fold in a constant true, printed as adjust=true, that no
 * field holds.
 */
package live.feed;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class LivePlan {
    /**
     * blocks is not null-checked like the other list parameters, and equals calls blocks.equals
     * directly, so a comparison needs blocks to be non-null.
     */
    public final ArrayList blocks;
    public final int totalDurationS;
    public final double feedIntervalMin;
    /**
     * Held as an int; LiveFeedSession widens it to a double and uses it as both the rounding step
     * and the minimum grams.
     */
    public final int roundingG;
    public final double maxChoPerHour;
    /**
     * Compared with "average" in normalizedPower; any other value selects the fourth-root mean.
     */
    public final String powerMode;
    /**
     * extraPowersW is the power grid, extraGrams one gram table, and extraSlots optional per-extra
     * tables, used only if all of them have five entries.
     */
    public final List extraPowersW;
    public final List extraGrams;
    public final List extraSlots;

    public LivePlan(ArrayList blocks, int totalDurationS, double feedIntervalMin, int roundingG, double maxChoPerHour, String powerMode, List extraPowersW, List extraGrams, List extraSlots) {
        Intrinsics.checkNotNullParameter(powerMode, "powerMode");
        Intrinsics.checkNotNullParameter(extraPowersW, "extraPowersW");
        Intrinsics.checkNotNullParameter(extraGrams, "extraGrams");
        Intrinsics.checkNotNullParameter(extraSlots, "extraSlots");
        this.blocks = blocks;
        this.totalDurationS = totalDurationS;
        this.feedIntervalMin = feedIntervalMin;
        this.roundingG = roundingG;
        this.maxChoPerHour = maxChoPerHour;
        this.powerMode = powerMode;
        this.extraPowersW = extraPowersW;
        this.extraGrams = extraGrams;
        this.extraSlots = extraSlots;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LivePlan)) {
            return false;
        }
        LivePlan livePlan = (LivePlan) other;
        return this.blocks.equals(livePlan.blocks) && this.totalDurationS == livePlan.totalDurationS && Double.compare(this.feedIntervalMin, livePlan.feedIntervalMin) == 0 && this.roundingG == livePlan.roundingG && Double.compare(this.maxChoPerHour, livePlan.maxChoPerHour) == 0 && Intrinsics.areEqual(this.powerMode, livePlan.powerMode) && Intrinsics.areEqual(this.extraPowersW, livePlan.extraPowersW) && Intrinsics.areEqual(this.extraGrams, livePlan.extraGrams) && Intrinsics.areEqual(this.extraSlots, livePlan.extraSlots);
    }

    @Override
    public final int hashCode() {
        // Boolean.hashCode(true) sits between powerMode and extraPowersW as a constant, so it
        // changes every hash equally and does not affect agreement with equals.
        return this.extraSlots.hashCode() + ((this.extraGrams.hashCode() + ((this.extraPowersW.hashCode() + ((((((this.blocks.hashCode() * 31 + this.totalDurationS) * 31 + Double.hashCode(this.feedIntervalMin)) * 31 + this.roundingG) * 31 + Double.hashCode(this.maxChoPerHour)) * 31 + this.powerMode.hashCode()) * 31 + Boolean.hashCode(true)) * 31) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return new StringBuilder("LivePlan(blocks=").append(this.blocks).append(", totalDurationS=").append(this.totalDurationS).append(", feedIntervalMin=").append(this.feedIntervalMin).append(", roundingG=").append(this.roundingG).append(", maxChoPerHour=").append(this.maxChoPerHour).append(", powerMode=").append(this.powerMode).append(", adjust=true, extraPowersW=").append(this.extraPowersW).append(", extraGrams=").append(this.extraGrams).append(", extraSlots=").append(this.extraSlots).append(')').toString();
    }
}
