/*
 * Builds a lookup table from each ViewConfig.Alignment ordinal to a switch case number: LEFT maps
 * to 1, CENTER to 2 and RIGHT to 3, and any other constant stays 0.
 */
package app.fuel;

import io.hammerhead.karooext.models.ViewConfig;

public abstract class AlignmentSwitchMap {
    public static final int[] $SwitchMap$io$hammerhead$karooext$models$ViewConfig$Alignment;

    static {
        int[] mappings = new int[ViewConfig.Alignment.values().length];
        // Each assignment has its own guard, so a constant missing at run time leaves its slot at
        // 0 without failing class initialization.
        try {
            mappings[ViewConfig.Alignment.LEFT.ordinal()] = 1;
        } catch (NoSuchFieldError unused) {
        }
        try {
            mappings[ViewConfig.Alignment.CENTER.ordinal()] = 2;
        } catch (NoSuchFieldError unused2) {
        }
        try {
            mappings[ViewConfig.Alignment.RIGHT.ordinal()] = 3;
        } catch (NoSuchFieldError unused3) {
        }
        $SwitchMap$io$hammerhead$karooext$models$ViewConfig$Alignment = mappings;
    }
}
