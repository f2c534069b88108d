package app.fuel;

import android.graphics.Color;

public abstract class ToneColors {
    /**
     * These are parsed once, when the class loads.
     */
    public static final int lavender = Color.parseColor("#CFA2F6");
    public static final int violet = Color.parseColor("#8B1FEA");
    public static final int deepPurple = Color.parseColor("#510D8C");
    public static final int orange = Color.parseColor("#FF8800");
    public static final int olive = Color.parseColor("#669900");
    public static final int grey = Color.parseColor("#AAAAAA");
    public static final int nearBlack = Color.parseColor("#0D0D0D");

    /**
     * Maps a chart colour kind to a pair of colour ints. The first of each pair is one of the
     * constants above.
     */
    public static final base.Pair colorsFor(final ChartColorKind c) {
        runtime.Preconditions.checkNotNullParameter(c, "c");
        base.Pair colors;
        // This switches on ordinal, so reordering the ChartColorKind constants changes which pair
        // each kind gets. Any ordinal above 5 throws.
        switch (c.ordinal()) {
            case 0:
                colors = new base.Pair(lavender, -16777216);
                break;
            case 1:
                colors = new base.Pair(violet, -1);
                break;
            case 2:
                colors = new base.Pair(deepPurple, -1);
                break;
            case 3:
                colors = new base.Pair(orange, nearBlack);
                break;
            case 4:
                colors = new base.Pair(olive, -1);
                break;
            case 5:
                colors = new base.Pair(grey, nearBlack);
                break;
            default:
                throw new base.InvalidPageException();
        }

        return colors;
    }
}
