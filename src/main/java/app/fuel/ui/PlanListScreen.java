/*
 * Supplies two content blocks for the plan screen, chosen by variant. Variant 0 wraps
 * PairingCardContent in a card. Any other variant lists the week's days. The list shows a connect
 * prompt and button when no device name is set, then an optional status line, then one day card
 * per entry of pairingState.days. Each day card gets a remembered SelectItemAction carrying its
 * position, so clicking a card records that index in the model's state flow.
 */
package app.fuel.ui;

import animation.ColorLocals;
import animation.ColorPalette;
import animation.Controls;
import animation.TextComposables;

import app.text.TextChecks;

import base.KotlinUnit;

import functions.Callback0;
import functions.Callback2;

import lambdas.ComposableBlocks;

import runtime.EmptyValue;
import runtime.Sentinels;
import runtime.UiComposer;

import screens.PlanFormatter;

import util.MathUtils;

public final class PlanListScreen implements Callback2 {
    /**
     * 0 selects the pairing card; any other value selects the day list.
     */
    public final int variant;
    public final PairingState state;
    public final PlanViewModel model;

    public PlanListScreen(PairingState pairingState, PlanViewModel planViewModel, int i) {
        this.variant = i;
        this.state = pairingState;
        this.model = planViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.variant) {
            case 0:
                UiComposer composer = (UiComposer) obj;
                // When the masked flag bits match and the composer can skip, the block is left as
                // previously emitted.
                if ((((Number) obj2).intValue() & 3) == 2 && composer.canSkip()) {
                    composer.skipGroup();
                } else {
                    Controls.card(androidx.compose.foundation.layout.a_2.a, null, null, null, null, ComposableBlocks.remember(-919022867, new PairingCardContent(this.state, this.model), composer), composer, 196614);
                }
                return KotlinUnit.INSTANCE;
            default:
                UiComposer composer2 = (UiComposer) obj;
                if ((((Number) obj2).intValue() & 3) == 2 && composer2.canSkip()) {
                    composer2.skipGroup();
                } else {
                    composer2.startGroup(-1814112314);
                    PairingState pairingState = this.state;
                    // A blank device name counts as not paired and adds the connect prompt and
                    // settings button.
                    boolean notPaired = TextChecks.isBlank(pairingState.pairing.deviceName);
                    EmptyValue empty = Sentinels.empty;
                    PlanViewModel planViewModel = this.model;
                    if (notPaired) {
                        TextComposables.text("Connect via the CoachPad app on your phone to see your planned workouts.", null, 0L, PlanFormatter.sp(14), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3078, 0, 131062);
                        composer2.startGroup(-1814106988);
                        boolean changed = composer2.changed(planViewModel);
                        Object remembered = composer2.remembered();
                        // The button's invoker is rebuilt only when the model changed or the slot
                        // is empty.
                        if (changed || remembered == empty) {
                            remembered = new ActionInvoker(planViewModel, 8);
                            composer2.storeRemembered(remembered);
                        }
                        composer2.endGroup(false);
                        Controls.button((Callback0) remembered, null, false, null, null, null, null, null, null, ComposableSingletons.OpenSettingsLambda, composer2, 805306368, 510);
                    }
                    composer2.endGroup(false);
                    composer2.startGroup(-1814104722);
                    // The status text is shown only when non-blank, at size 13 here rather than
                    // the 12 used on the pairing card.
                    if (!TextChecks.isBlank(pairingState.statusText)) {
                        long textSize = PlanFormatter.sp(13);
                        long mutedColor = ((ColorPalette) composer2.read(ColorLocals.palette)).muted;
                        TextComposables.text(pairingState.statusText, null, mutedColor, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3072, 0, 131058);
                    }
                    composer2.endGroup(false);
                    int i = 0;
                    for (Object obj3 : pairingState.days) {
                        int i2 = i + 1;
                        // A negative index can arise only from int overflow after a very long
                        // list. MathUtils.indexOverflow is called in that case.
                        if (i < 0) {
                            MathUtils.indexOverflow();
                            throw null;
                        }
                        DayPlan dayPlan = (DayPlan) obj3;
                        composer2.startGroup(-1716482988);
                        // The action is recreated when either the model or this position changes.
                        // For example, the third day gets SelectItemAction(model, 2).
                        boolean changed2 = composer2.changed(planViewModel) | composer2.changedInt(i);
                        Object remembered2 = composer2.remembered();
                        if (changed2 || remembered2 == empty) {
                            remembered2 = new SelectItemAction(planViewModel, i);
                            composer2.storeRemembered(remembered2);
                        }
                        composer2.endGroup(false);
                        // Each day card receives its own callback, so a click selects exactly that
                        // day's position.
                        PlanFormatter.dayCard(dayPlan, (Callback0) remembered2, composer2, 0);
                        i = i2;
                    }
                }
                return KotlinUnit.INSTANCE;
        }
    }
}
