/*
 * Value describing a fuel page chart: the visible span in seconds, an optional plan end, lists of
 * segments and bars, and the current time in seconds. Equality and hashing cover every field, and
 * the two lists compare element by element.
 */
package app.fuel;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class PageChart {
    public final ArrayList bars;
    public final double nowSec;
    /**
     * May be null. Both equals and hashCode accept that, and a null hashes as 0.
     */
    public final Double planEndSec;
    public final ArrayList segs;
    public final double spanSec;

    public PageChart(double spanSec, Double planEndSec, ArrayList segs, ArrayList bars, double nowSec) {
        this.spanSec = spanSec;
        this.planEndSec = planEndSec;
        this.segs = segs;
        this.bars = bars;
        this.nowSec = nowSec;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this != obj) {
            if (!(obj instanceof PageChart)) {
                return false;
            }
            PageChart pageChart = (PageChart) obj;
            // Double.compare, rather than ==, makes NaN equal to itself and tells 0.0 apart from
            // -0.0 for both span and now.
            return Double.compare(this.spanSec, pageChart.spanSec) == 0 && Intrinsics.areEqual(this.planEndSec, pageChart.planEndSec) && this.segs.equals(pageChart.segs) && this.bars.equals(pageChart.bars) && Double.compare(this.nowSec, pageChart.nowSec) == 0;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        int hashCode = Double.hashCode(this.spanSec) * 31;
        Double d = this.planEndSec;
        // The fields are folded in the order span, plan end, segments, bars, now, each step
        // multiplied by 31.
        return ((((((hashCode + (d == null ? 0 : d.hashCode())) * 31) + this.segs.hashCode()) * 31) + this.bars.hashCode()) * 31) + Double.hashCode(this.nowSec);
    }

    @Override
    public final String toString() {
        return "PageChart(spanSec=" + this.spanSec + ", planEndSec=" + this.planEndSec + ", segs=" + this.segs + ", bars=" + this.bars + ", nowSec=" + this.nowSec + ")";
    }
}
