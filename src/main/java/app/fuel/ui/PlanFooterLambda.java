/*
 * Captures the arguments of PlanFormatter.screenScaffold so that call can be repeated with a later
 * composer, passing title, icon, action, content and both flag values back as stored.
 */
package app.fuel.ui;

import common.PlanFormatter;

public final class PlanFooterLambda implements T1.e_2 {
    public final String $title;
    public final T1.a_2 $icon;
    public final T1.e_2 $action;
    public final P.a_2 $content;
    public final int $$changed;
    public final int $$default;

    public PlanFooterLambda(String title, T1.a_2 icon, T1.e_2 action, P.a_2 content, int changed, int defaults) {
        this.$title = title;
        this.$icon = icon;
        this.$action = action;
        this.$content = content;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object c(Object composerObj, Object changedObj) {
        H.o_2 it = (H.o_2) composerObj;
        ((Integer) changedObj).getClass();
        // Only $$changed gets bit 0 set and goes through H.d_2.N; $$default is forwarded as
        // stored. The incoming flags object is touched only by getClass(), so null throws
        // NullPointerException.
        int updatedChanged = H.d_2.N(this.$$changed | 1);
        PlanFormatter.screenScaffold(this.$title, this.$icon, this.$action, this.$content, it, updatedChanged, this.$$default);
        return H1.A_2.a;
    }
}
