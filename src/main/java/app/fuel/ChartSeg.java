/*
 * Value for one chart segment: a start time and a duration in seconds plus an intensity, all
 * doubles. Equality uses Double.compare, so NaN equals NaN and 0.0 differs from -0.0. This matches
 * Double.hashCode, so equal segments always hash alike.
 */
package app.fuel;

public final class ChartSeg {
    public final double startSec;
    public final double durSec;
    public final double intensity;

    public ChartSeg(final double startSec, final double durSec, final double intensity) {
        this.startSec = startSec;
        this.durSec = durSec;
        this.intensity = intensity;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChartSeg)) {
            return false;
        }
        final ChartSeg that = (ChartSeg) other;
        if (Double.compare(this.startSec, that.startSec) != 0) {
            return false;
        }
        if (Double.compare(this.durSec, that.durSec) != 0) {
            return false;
        }
        return Double.compare(this.intensity, that.intensity) == 0;
    }

    @Override
    public int hashCode() {
        int result = Double.hashCode(startSec);
        result = 31 * result + Double.hashCode(durSec);
        result = 31 * result + Double.hashCode(intensity);
        return result;
    }

    @Override
    public String toString() {
        return "ChartSeg(startSec=" + startSec + ", durSec=" + durSec + ", intensity=" + intensity + ')';
    }
}
