/*
 * Maps each chart color kind to a pair of ARGB ints: a main color from fixed constants and a
 * black, white or near-black partner color.
 */
package app.fuel;

import android.graphics.Color;

import kotlin.NoWhenBranchMatchedException;
import kotlin.Pair;
import kotlin.jvm.internal.Intrinsics;

public abstract class ToneColors {
    public static final int lavender = Color.parseColor("#CFA2F6");
    public static final int violet = Color.parseColor("#8B1FEA");
    public static final int deepPurple = Color.parseColor("#510D8C");
    public static final int orange = Color.parseColor("#FF8800");
    public static final int olive = Color.parseColor("#669900");
    public static final int grey = Color.parseColor("#AAAAAA");
    public static final int nearBlack = Color.parseColor("#0D0D0D");

    public static final Pair<Integer, Integer> colorsFor(final ChartColorKind c) {
        // A null kind throws here before the switch is reached.
        Intrinsics.checkNotNullParameter(c, "c");
        Pair<Integer, Integer> colors;
        // The switch keys on ordinal, so reordering the ChartColorKind constants changes which
        // colors each kind gets. Ordinals 0 to 5 are covered.
        switch (c.ordinal()) {
            case 0:
                colors = new Pair<>(lavender, Color.BLACK);
                break;
            case 1:
                colors = new Pair<>(violet, Color.WHITE);
                break;
            case 2:
                colors = new Pair<>(deepPurple, Color.WHITE);
                break;
            case 3:
                colors = new Pair<>(orange, nearBlack);
                break;
            case 4:
                colors = new Pair<>(olive, Color.WHITE);
                break;
            case 5:
                colors = new Pair<>(grey, nearBlack);
                break;
            // Any ordinal beyond 5 throws NoWhenBranchMatchedException, so each added kind needs
            // its own case.
            default:
                throw new NoWhenBranchMatchedException();
        }

        return colors;
    }
}
