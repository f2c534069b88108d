/*
 * Stateless page with one shared instance. Every NoPlan equals any other NoPlan, and all return
 * one fixed hash.
 */
package app.fuel;

public final class NoPlan implements Page {
    public static final NoPlan instance = new NoPlan();

    @Override
    public String toString() {
        return "NoPlan";
    }

    @Override
    public int hashCode() {
        return -1019669560;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof NoPlan)) {
            return false;
        }
        return true;
    }
}
