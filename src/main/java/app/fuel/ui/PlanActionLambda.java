/*
 * Stores two arguments and a flags value so a kind-selected PlanFormatter call can be repeated
 * with a later composer: kind 0 calls planContent, kind 1 calls planActions, and any other kind
 * calls dayPlanRow.
 */
package app.fuel.ui;

import common.PlanFormatter;

public final class PlanActionLambda implements T1.e_2 {
    public final int kind;
    public final Object $icon$inlined;
    public final Object $isFirst$inlined;
    public final int $changed;

    /**
     * Arguments arrive as changed, kind, first, second. $isFirst$inlined and $icon$inlined hold a
     * PlanState and a PlanViewModel for kinds 0 and 1, and a DayPlan and a T1.a_2 otherwise.
     */
    public PlanActionLambda(int changed, int kind, Object first, Object second) {
        this.kind = kind;
        this.$isFirst$inlined = first;
        this.$icon$inlined = second;
        this.$changed = changed;
    }

    @Override
    public final Object c(Object composerObj, Object changedObj) {
        H.o_2 it = (H.o_2) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming flags are only cast to Integer; each case uses the stored $changed with bit
        // 0 set instead, so 6 becomes 7 before H.d_2.N.
        switch (this.kind) {
            case 0:
                int updatedChanged = H.d_2.N(this.$changed | 1);
                PlanFormatter.planContent((PlanState) this.$isFirst$inlined, (PlanViewModel) this.$icon$inlined, it, updatedChanged);
                return H1.A_2.a;
            case 1:
                int updatedChanged1 = H.d_2.N(this.$changed | 1);
                PlanFormatter.planActions((PlanState) this.$isFirst$inlined, (PlanViewModel) this.$icon$inlined, it, updatedChanged1);
                return H1.A_2.a;
            default:
                int updatedChanged2 = H.d_2.N(this.$changed | 1);
                PlanFormatter.dayPlanRow((DayPlan) this.$isFirst$inlined, (T1.a_2) this.$icon$inlined, it, updatedChanged2);
                return H1.A_2.a;
        }
    }
}
