/*
 * Value for one chart bar: a time in seconds, optional planned and eaten gram amounts, and a color
 * kind. Equality and hashing cover all four fields, with either gram amount allowed to be null.
 */
package app.fuel;

public final class ChartBar {
    public final int atSec;
    public final Integer plannedG;
    public final Integer eatenG;
    public final ChartColorKind color;

    public ChartBar(final int atSec, final Integer plannedG, final Integer eatenG, final ChartColorKind color) {
        this.atSec = atSec;
        this.plannedG = plannedG;
        this.eatenG = eatenG;
        this.color = color;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChartBar)) {
            return false;
        }
        final ChartBar that = (ChartBar) other;
        if (this.atSec != that.atSec) {
            return false;
        }
        // areEqual treats two nulls as equal, so two bars that both have no planned amount still
        // match.
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.plannedG, that.plannedG)) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.eatenG, that.eatenG)) {
            return false;
        }
        return this.color == that.color;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(atSec);
        result = 31 * result + (plannedG == null ? 0 : plannedG.hashCode());
        result = 31 * result + (eatenG == null ? 0 : eatenG.hashCode());
        // A null color hashes as 0. This agrees with equals, where two null colors compare equal
        // by reference.
        result = 31 * result + (color != null ? color.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ChartBar(atSec=" + atSec + ", plannedG=" + plannedG + ", eatenG=" + eatenG + ", color=" + color + ')';
    }
}
