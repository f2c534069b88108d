/*
 * Two content bodies are chosen by variant. Variant 0 renders the detail of one DayPlan. Any other
 * variant renders refresh and settings icon buttons for a PlanViewModel. The plan field holds
 * whichever object that variant casts it to. The detail view shows a fallback message when the
 * plan is null. Otherwise it shows a summary, one row per block in list order, and a fixed fuel
 * card at the end.
 */
package app.fuel.ui;

import animation.Controls;
import animation.TextComposables;

import base.KotlinUnit;

import com.prisalor.fuelplanner.data.PlanBlockSnap;

import functions.Callback0;
import functions.Callback2;

import runtime.EmptyValue;
import runtime.Sentinels;
import runtime.UiComposer;

import screens.PlanFormatter;

import java.util.Iterator;

public final class PlanScreenBody implements Callback2 {
    public final int variant;
    public final Object plan;

    public PlanScreenBody(int i, Object obj) {
        this.variant = i;
        this.plan = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                UiComposer composer = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer.canSkip()) {
                    composer.skipGroup();
                } else {
                    composer.startGroup(739708140);
                    DayPlan dayPlan = (DayPlan) this.plan;
                    // A null plan shows a message asking to go back and refresh. Both branches
                    // close the opening group before emitting anything further, so the group stays
                    // balanced.
                    if (dayPlan == null) {
                        TextComposables.text("Plan unavailable \u2014 go back and refresh.", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070);
                        composer.endGroup(false);
                    } else {
                        composer.endGroup(false);
                        PlanFormatter.planSummary(dayPlan, composer, 0);
                        composer.startGroup(739713550);
                        // Blocks are drawn in the order the plan's list holds them, each via
                        // PlanFormatter.blockRow.
                        Iterator it = dayPlan.plan.blocks.iterator();
                        while (it.hasNext()) {
                            PlanFormatter.blockRow((PlanBlockSnap) it.next(), composer, 0);
                        }
                        composer.endGroup(false);
                        // The trailing card content is a shared singleton lambda, the same for
                        // every plan.
                        Controls.card(androidx.compose.foundation.layout.a_2.a, null, null, null, null, ComposableSingletons.FuelPlanCardLambda, composer, 196614);
                    }
                }
                return KotlinUnit.INSTANCE;
            default:
                UiComposer composer2 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.canSkip()) {
                    composer2.skipGroup();
                } else {
                    composer2.startGroup(-1814119983);
                    PlanViewModel planViewModel = (PlanViewModel) this.plan;
                    boolean changed = composer2.changed(planViewModel);
                    Object remembered = composer2.remembered();
                    EmptyValue empty = Sentinels.empty;
                    // The refresh invoker is rebuilt only when the model changed or the slot is
                    // empty, so the icon button keeps a stable callback.
                    if (changed || remembered == empty) {
                        remembered = new ActionInvoker(planViewModel, 6);
                        composer2.storeRemembered(remembered);
                    }
                    Callback0 onRefresh = (Callback0) remembered;
                    composer2.endGroup(false);
                    Controls.iconButton(onRefresh, null, false, null, null, ComposableSingletons.RefreshIconLambda, composer2, 196608);
                    composer2.startGroup(-1814116236);
                    boolean changed2 = composer2.changed(planViewModel);
                    Object remembered2 = composer2.remembered();
                    // Same remember rule for the settings button, with a different integer
                    // argument to ActionInvoker.
                    if (changed2 || remembered2 == empty) {
                        remembered2 = new ActionInvoker(planViewModel, 7);
                        composer2.storeRemembered(remembered2);
                    }
                    Callback0 onSettings = (Callback0) remembered2;
                    composer2.endGroup(false);
                    Controls.iconButton(onSettings, null, false, null, null, ComposableSingletons.SettingsIconLambda, composer2, 196608);
                }
                return KotlinUnit.INSTANCE;
        }
    }
}
