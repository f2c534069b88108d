/*
 * Value holding the pixel geometry of one chart draw: segment rectangles, filled rectangles paired
 * with color kinds, outline rectangles, an x position nowX and an optional x position planEndX.
 * Equality compares the three lists element by element in order. The same rectangles in a
 * different order therefore make the layouts unequal.
 */
package app.fuel;

import java.util.ArrayList;

public final class ChartLayout {
    public final ArrayList<PixelRect> segs;
    public final ArrayList<kotlin.Pair<PixelRect, ChartColorKind>> filled;
    public final ArrayList<PixelRect> outlines;
    public final int nowX;
    public final Integer planEndX;

    public ChartLayout(final ArrayList<PixelRect> segs, final ArrayList<kotlin.Pair<PixelRect, ChartColorKind>> filled, final ArrayList<PixelRect> outlines, final int nowX, final Integer planEndX) {
        // The lists are stored as given, not copied. A caller that changes a list after
        // construction also changes this layout's equality and hash.
        this.segs = segs;
        this.filled = filled;
        this.outlines = outlines;
        this.nowX = nowX;
        this.planEndX = planEndX;
    }

    @Override
    public boolean equals(final Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ChartLayout)) {
            return false;
        }
        final ChartLayout that = (ChartLayout) other;
        if (!this.segs.equals(that.segs)) {
            return false;
        }
        if (!this.filled.equals(that.filled)) {
            return false;
        }
        if (!this.outlines.equals(that.outlines)) {
            return false;
        }
        if (this.nowX != that.nowX) {
            return false;
        }
        return kotlin.jvm.internal.Intrinsics.areEqual(this.planEndX, that.planEndX);
    }

    @Override
    public int hashCode() {
        int result = this.segs.hashCode();
        result = 31 * result + this.filled.hashCode();
        result = 31 * result + this.outlines.hashCode();
        result = 31 * result + Integer.hashCode(nowX);
        // planEndX may be null and then contributes 0, while nowX is always a plain int.
        result = 31 * result + (planEndX == null ? 0 : planEndX.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "ChartLayout(segs=" + segs + ", filled=" + filled + ", outlines=" + outlines + ", nowX=" + nowX + ", planEndX=" + planEndX + ')';
    }
}
