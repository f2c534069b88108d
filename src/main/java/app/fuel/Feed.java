/*
 * Page variant describing the next feed. It holds the grams to take, an arrow value, a type line,
 * a color kind, seconds to go, a now flag, a progress value, and the grams eaten against the
 * planned total, plus optional then text. All ten fields take part in equality and hashing.
 */
package app.fuel;

public final class Feed implements Page {
    public final int grams;
    public final int arrow;
    public final String typeLine;
    public final ChartColorKind color;
    public final int secondsToGo;
    public final boolean now;
    public final double progress;
    public final int eatenG;
    public final int plannedTotalG;
    public final String then;

    public Feed(final int grams, final int arrow, final String typeLine, final ChartColorKind color, final int secondsToGo, final boolean now, final double progress, final int eatenG, final int plannedTotalG, final String then) {
        // Only typeLine is checked for null at construction. then may be null and hashes as 0.
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(typeLine, "typeLine");
        this.grams = grams;
        this.arrow = arrow;
        this.typeLine = typeLine;
        this.color = color;
        this.secondsToGo = secondsToGo;
        this.now = now;
        this.progress = progress;
        this.eatenG = eatenG;
        this.plannedTotalG = plannedTotalG;
        this.then = then;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof Feed)) {
            return false;
        }
        final Feed that = (Feed) other;
        if (this.grams != that.grams) {
            return false;
        }
        if (this.arrow != that.arrow) {
            return false;
        }
        if (!kotlin.jvm.internal.Intrinsics.areEqual(this.typeLine, that.typeLine)) {
            return false;
        }
        // Enum constants are singletons, so comparing color by reference is exact.
        if (this.color != that.color) {
            return false;
        }
        if (this.secondsToGo != that.secondsToGo) {
            return false;
        }
        if (this.now != that.now) {
            return false;
        }
        // Double.compare makes a NaN progress equal to itself, which keeps equals consistent with
        // Double.hashCode below.
        if (Double.compare(this.progress, that.progress) != 0) {
            return false;
        }
        if (this.eatenG != that.eatenG) {
            return false;
        }
        if (this.plannedTotalG != that.plannedTotalG) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.then, that.then);
    }

    @Override
    public int hashCode() {
        int result = Integer.hashCode(grams);
        result = 31 * result + Integer.hashCode(arrow);
        result = 31 * result + this.typeLine.hashCode();
        // Hashing needs a non-null color, because a null color throws NullPointerException at this
        // line.
        result = 31 * result + this.color.hashCode();
        result = 31 * result + Integer.hashCode(secondsToGo);
        result = 31 * result + Boolean.hashCode(now);
        result = 31 * result + Double.hashCode(progress);
        result = 31 * result + Integer.hashCode(eatenG);
        result = 31 * result + Integer.hashCode(plannedTotalG);
        result = 31 * result + (then == null ? 0 : then.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "Feed(grams=" + grams + ", arrow=" + arrow + ", typeLine=" + typeLine + ", color=" + color + ", secondsToGo=" + secondsToGo + ", now=" + now + ", progress=" + progress + ", eatenG=" + eatenG + ", plannedTotalG=" + plannedTotalG + ", then=" + then + ')';
    }
}
