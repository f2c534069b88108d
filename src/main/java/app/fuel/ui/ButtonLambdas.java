/*
 * Supplies three content bodies chosen by kind, each taking a scope, a composer and a flags value
 * and returning H1.A_2.a. Kind 0 shows the text Cancel, kind 1 shows Open settings, and any other
 * kind shows a fixed explanatory paragraph with its own modifier, colour and 13 sp font size.
 */
package app.fuel.ui;

import E.T_2;

import common.PlanFormatter;

import u.D_2;

public final class ButtonLambdas implements T1.f_2 {
    public static final ButtonLambdas CancelButtonContent = new ButtonLambdas(0);
    public static final ButtonLambdas OpenSettingsContent = new ButtonLambdas(1);
    public static final ButtonLambdas FuelPlanCardContent = new ButtonLambdas(2);
    public final int kind;

    public ButtonLambdas(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object b(Object scopeObj, Object composerObj, Object changedObj) {
        // kind is fixed at construction, so an instance always takes the same branch; any value
        // other than 0 or 1 lands in the card branch, whose scope is cast to u.r_2 rather than
        // D_2.
        switch (this.kind) {
            case 0:
                D_2 rowScope = (D_2) scopeObj;
                H.o_2 composer = (H.o_2) composerObj;
                int changed = ((Number) changedObj).intValue();
                U1.i_2.e(rowScope, "$this$OutlinedButton");
                // Text is emitted unless changed masked with 17 equals 16 and composer.x() returns
                // true. For example, changed 16 masks to 16 and defers to x(), while 0 or 17 mask
                // to 0 or 17 and always emit.
                if ((changed & 17) != 16 || !composer.x()) {
                    T_2.b("Cancel", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                } else {
                    composer.K();
                }
                return H1.A_2.a;
            case 1:
                D_2 buttonScope = (D_2) scopeObj;
                H.o_2 composer1 = (H.o_2) composerObj;
                int changed1 = ((Number) changedObj).intValue();
                U1.i_2.e(buttonScope, "$this$Button");
                if ((changed1 & 17) != 16 || !composer1.x()) {
                    T_2.b("Open settings", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer1, 6, 0, 131070);
                } else {
                    composer1.K();
                }
                return H1.A_2.a;
            default:
                u.r_2 columnScope = (u.r_2) scopeObj;
                H.o_2 composer2 = (H.o_2) composerObj;
                int changed2 = ((Number) changedObj).intValue();
                U1.i_2.e(columnScope, "$this$Card");
                if ((changed2 & 17) != 16 || !composer2.x()) {
                    T.l_2 modifier = androidx.compose.foundation.layout.a_2.d(T.i_2.a, 14);
                    long fontSize = PlanFormatter.sp(13);
                    // 131056 is the 131070 used by the other cases minus 14, that is, with bits 1
                    // to 3 cleared, matching the three argument positions after the text that this
                    // call fills.
                    T_2.b("This plan arms automatically when you start this workout on the Brinobex. You'll see a “Fuel plan active” alert at the start, then a fuel prompt every 30 minutes.", modifier, ((E.o_2) composer2.k(E.q_2.a)).s, fontSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3126, 0, 131056);
                } else {
                    composer2.K();
                }
                return H1.A_2.a;
        }
    }
}
