/*
 * Immutable record of one feed handed out: its time in seconds, the grams issued and planned, and
 * whether it was an extra, with field-by-field equality, hashing and printing.
 */
package live.feed;


public final class LiveFeed {

    public final int atSec;
    public final int grams;
    public final int plannedG;
    public final boolean extra;

    public LiveFeed(int atSec, int grams, int plannedG, boolean extra) {
        this.atSec = atSec;
        this.grams = grams;
        this.plannedG = plannedG;
        this.extra = extra;
    }


    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof LiveFeed)) {
            return false;
        }
        LiveFeed liveFeed = (LiveFeed) other;
        return this.atSec == liveFeed.atSec && this.grams == liveFeed.grams && this.plannedG == liveFeed.plannedG && this.extra == liveFeed.extra;
    }

    @Override
    public final int hashCode() {
        // Folds atSec, grams, plannedG and extra in declaration order with factor 31, the same
        // fields equals compares.
        return Boolean.hashCode(this.extra) + ((Integer.hashCode(this.atSec) * 31 + this.grams) * 31 + this.plannedG) * 31;
    }

    @Override
    public final String toString() {
        return "LiveFeed(atSec=" + this.atSec + ", grams=" + this.grams + ", plannedG=" + this.plannedG + ", extra=" + this.extra + ")";
    }
}
