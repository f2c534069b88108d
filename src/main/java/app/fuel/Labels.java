/*
 * Shortens plan labels for tight display. Ordinal fraction phrases become "NofM" tokens, Unicode
 * fractions become ASCII, separators and spaces are squeezed out, and the result is cut to a
 * character limit. formatLabel calls applyOrdinals before removing spaces, because the phrases it
 * matches contain spaces.
 */
package app.fuel;

import java.util.List;
import java.util.Map;

public abstract class Labels {
    public static final Map<Integer, String> fractionNames;
    public static final List<String> ordinalNames;

    // Turns phrases like "second half" or "last third" into "2of2" / "3of3".
    public static final String applyOrdinals(String label) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
        for (Map.Entry<Integer, String> entry : fractionNames.entrySet()) {
            int parts = entry.getKey();
            String fraction = entry.getValue();

            for (int index = 0; index < parts; ++index) {
                String ordinal;
                // For thirds and quarters the final part is named "last", so "last third" becomes
                // "3of3". Halves keep "second", so "second half" becomes "2of2" and "last half" is
                // left unchanged.
                if (parts > 2 && index == parts - 1) {
                    ordinal = "last";
                } else {
                    // index is below parts, which is at most 4, so these lookups stay within the
                    // six ordinal names.
                    ordinal = ordinalNames.get(index);
                }

                String phrase = ordinal + " " + fraction;
                String replacement = (index + 1) + "of" + parts;
                // Matching is case-sensitive, so "Second half" is not replaced. Phrases are
                // applied in the map's insertion order: halves, then thirds, then quarters.
                label = kotlin.text.StringsKt.replace(label, phrase, replacement, false);
            }
        }

        return label;
    }

    public static final String formatLabel(String label, final int limit) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(label, "label");
        label = applyOrdinals(label);
        label = kotlin.text.StringsKt.replace(label, "\u00bc", "1/4", false);
        label = kotlin.text.StringsKt.replace(label, "\u00bd", "1/2", false);
        label = kotlin.text.StringsKt.replace(label, "\u00be", "3/4", false);
        label = kotlin.text.StringsKt.replace(label, "\u2153", "1/3", false);
        label = kotlin.text.StringsKt.replace(label, "\u2154", "2/3", false);
        // The trailing space is part of the match, so "Bottle 2" becomes "Btl2".
        label = kotlin.text.StringsKt.replace(label, "Bottle ", "Btl", false);
        label = kotlin.text.StringsKt.replace(label, " \u00b7 ", ":", false);
        label = kotlin.text.StringsKt.replace(label, " \u00d7 ", "x", false);
        label = kotlin.text.StringsKt.replace(label, " + ", "+", false);
        // For example, "Bottle ½ · second half" becomes "Btl1/2:2of2" by the time the remaining
        // spaces are dropped here.
        String compact = kotlin.text.StringsKt.replace(label, " ", "", false);
        // take returns the whole string when it is shorter than limit and throws
        // IllegalArgumentException on a negative limit.
        return kotlin.text.StringsKt.take(compact, limit);
    }

    static {
        fractionNames = kotlin.collections.MapsKt.mapOf(new kotlin.Pair[]{new kotlin.Pair(2, "half"), new kotlin.Pair(3, "third"), new kotlin.Pair(4, "quarter")});
        ordinalNames = kotlin.collections.CollectionsKt.listOf(new String[]{"first", "second", "third", "fourth", "fifth", "sixth"});
    }
}
