/*
 * Page variant carrying only grams eaten and the planned total, and it is compared and hashed on
 * both ints.
 */
package app.fuel;

public final class Done implements Page {
    public final int eatenG;
    public final int plannedTotalG;

    public Done(final int eatenG, final int plannedTotalG) {
        this.eatenG = eatenG;
        this.plannedTotalG = plannedTotalG;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Done)) {
            return false;
        }
        final Done that = (Done) other;
        if (this.eatenG != that.eatenG) {
            return false;
        }
        // For example, Done(40, 60) equals another Done(40, 60) but not Done(40, 90).
        return this.plannedTotalG == that.plannedTotalG;
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(eatenG);
        result = 31 * result + Integer.hashCode(plannedTotalG);
        return result;
    }

    @Override
    public String toString() {
        return "Done(eatenG=" + eatenG + ", plannedTotalG=" + plannedTotalG + ')';
    }
}
