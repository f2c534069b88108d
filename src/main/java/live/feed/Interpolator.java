/*
 * Piecewise-linear interpolation of ys over ascending xs, clamped to the first or last y outside
 * the xs range, plus a shared list of five values from 0.8 to 1.2.
 */
package live.feed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.collections.CollectionsKt;

import java.util.List;

public abstract class Interpolator {

    /**
     * LiveFeedSession reads only the size of this list, comparing it with each block's level
     * count.
     */
    public static final List LEVELS = CollectionsKt.listOf(new Double[]{0.8, 0.9, 1.0, 1.1, 1.2});

    /**
     * xs must be ascending and ys at least as long; an empty xs throws from first(). For xs [100,
     * 200], ys [10, 30] and x 150, the result is (50 * 20) / 100 + 10 = 20.
     */
    public static final double interpolate(List xs, List ys, double x) {
        Intrinsics.checkNotNullParameter(xs, "xs");
        Intrinsics.checkNotNullParameter(ys, "ys");
        if (x <= ((Number) CollectionsKt.first(xs)).doubleValue()) {
            return ((Number) CollectionsKt.first(ys)).doubleValue();
        }
        if (x >= ((Number) CollectionsKt.last(xs)).doubleValue()) {
            return ((Number) CollectionsKt.last(ys)).doubleValue();
        }
        int i = 0;
        // Walks the segments until it finds the first one whose upper end is above x, then
        // interpolates inside that segment.
        for (int lastIndex = xs.size() - 1; i < lastIndex; ) {
            int next = i + 1;
            if (x < ((Number) xs.get(next)).doubleValue()) {
                double y0 = ((Number) ys.get(i)).doubleValue();
                double dy = ((Number) ys.get(next)).doubleValue() - y0;
                return ((x - ((Number) xs.get(i)).doubleValue()) * dy) / (((Number) xs.get(next)).doubleValue() - ((Number) xs.get(i)).doubleValue()) + y0;
            }
            i = next;
        }
        return ((Number) CollectionsKt.last(ys)).doubleValue();
    }

}
