/*
 * Keeps one argument and a flags value so a PlanFormatter call can be repeated with a later
 * composer: kind 0 passes a DayPlan to dayPlanCard, kind 1 passes a PlanViewModel to planScreen,
 * and other kinds pass a PlanBlockSnap to planBlock.
 */
package app.fuel.ui;

import com.prisalor.fuelplanner.data.PlanBlockSnap;

import common.PlanFormatter;

public final class PlanContentLambda implements T1.e_2 {
    public final int kind;
    public final Object $value$iv$iv$iv;
    public final int $changed;

    public PlanContentLambda(int changed, int kind, Object value) {
        this.kind = kind;
        this.$value$iv$iv$iv = value;
        this.$changed = changed;
    }

    @Override
    public final Object c(Object composerObj, Object changedObj) {
        H.o_2 it = (H.o_2) composerObj;
        ((Integer) changedObj).intValue();
        // The incoming flags must be an Integer, but their value is ignored; the stored $changed
        // with bit 0 forced on, so 4 becomes 5, goes through H.d_2.N instead.
        switch (this.kind) {
            case 0:
                int updatedChanged = H.d_2.N(this.$changed | 1);
                PlanFormatter.dayPlanCard((DayPlan) this.$value$iv$iv$iv, it, updatedChanged);
                return H1.A_2.a;
            case 1:
                int updatedChanged1 = H.d_2.N(this.$changed | 1);
                PlanFormatter.planScreen((PlanViewModel) this.$value$iv$iv$iv, it, updatedChanged1);
                return H1.A_2.a;
            default:
                int updatedChanged2 = H.d_2.N(this.$changed | 1);
                PlanFormatter.planBlock((PlanBlockSnap) this.$value$iv$iv$iv, it, updatedChanged2);
                return H1.A_2.a;
        }
    }
}
