/*
 * Captures a PlanState, an int and a PlanViewModel so PlanFormatter.planSection can be called
 * again with a later composer and the stored flags with bit 0 set, passed through H.d_2.N.
 */
package app.fuel.ui;

import common.PlanFormatter;

public final class PlanSectionLambda implements T1.e_2 {
    public final PlanState $index;
    public final PlanViewModel $this_forEachIndexed;
    public final int $changed;
    public final int $title$inlined;

    /**
     * The int argument is stored in $title$inlined and the PlanState in $index, and planSection
     * receives them back in constructor order.
     */
    public PlanSectionLambda(PlanState planState, int index, PlanViewModel planViewModel, int changed) {
        this.$index = planState;
        this.$title$inlined = index;
        this.$this_forEachIndexed = planViewModel;
        this.$changed = changed;
    }

    @Override
    public final Object c(Object composerObj, Object changedObj) {
        H.o_2 it = (H.o_2) composerObj;
        ((Integer) changedObj).intValue();
        int updatedChanged = H.d_2.N(this.$changed | 1);
        PlanFormatter.planSection(this.$index, this.$title$inlined, this.$this_forEachIndexed, it, updatedChanged);
        return H1.A_2.a;
    }
}
