/*
 * One lambda class serves three pieces of UI, chosen by the variant given at construction, with
 * item holding the data each needs. Variants 0 and 1 draw a day-plan card body with a label and a
 * summary line of total grams, grams per hour and duration. Variant 1 also adds the plan name in
 * title style. Any other variant draws a button label from a PairingState, chosen by whether a
 * device name is set. The item is cast per variant, so pairing a variant with the wrong item type
 * throws ClassCastException during composition.
 */
package app.fuel.ui;

import animation.ColorLocals;
import animation.ColorPalette;
import animation.TextComposables;
import animation.TypeLocals;
import animation.TypeScale;

import app.text.TextChecks;

import base.KotlinUnit;

import checks.Preconditions;

import com.prisalor.fuelplanner.data.PlanSnapshot;

import functions.Callback3;

import layout.Arrangements;
import layout.ColumnContent;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.RowContent;

import modifier.BaseModifier;
import modifier.Materializer;
import modifier.UiModifier;

import node.NodeFactory;
import node.NodeSetter;
import node.UiNode;
import node.UiNodeOps;

import nodeutil.NodeHelpers;

import runtime.LocalMap;
import runtime.UiComposer;
import runtime.Updaters;

import screens.PlanFormatter;

import util.MathUtils;

public final class PlanCardContent implements Callback3 {
    /**
     * Selects the branch in invoke. 0 and 1 expect a DayPlan item; any other value expects a
     * PairingState.
     */
    public final int variant;
    public final Object item;

    public PlanCardContent(int i, Object obj) {
        this.variant = i;
        this.item = obj;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        switch (this.variant) {
            case 0:
                ColumnContent card = (ColumnContent) obj;
                UiComposer composer = (UiComposer) obj2;
                int intValue = ((Number) obj3).intValue();
                Preconditions.checkParameter(card, "$this$Card");
                // When the masked flag bits match and the composer can skip, the card body is left
                // as previously emitted.
                if ((intValue & 17) == 16 && composer.canSkip()) {
                    composer.skipGroup();
                } else {
                    UiModifier modifier = androidx.compose.foundation.layout.a_2.d(BaseModifier.instance, 14);
                    ColumnPolicy columnMeasure = ColumnPolicies.columnPolicy(Arrangements.verticalDefault, composer, 0);
                    int compositeKeyHash = composer.keyHash;
                    LocalMap currentCompositionLocalMap = composer.localMap();
                    UiModifier modifier2 = Materializer.materialize(composer, modifier);
                    UiNode.companion.getClass();
                    NodeFactory nodeFactory = UiNodeOps.factory;
                    // The column node is created when inserting and reused otherwise. Its key hash
                    // is updated only when inserting or when it changed.
                    composer.startNode();
                    if (composer.inserting) {
                        composer.createNode(nodeFactory);
                    } else {
                        composer.reuseNode();
                    }
                    Updaters.set(composer, UiNodeOps.setPolicy, columnMeasure);
                    Updaters.set(composer, UiNodeOps.setLocals, currentCompositionLocalMap);
                    NodeSetter keyHashSetter = UiNodeOps.setKeyHash;
                    if (composer.inserting || !Preconditions.areEqual(composer.remembered(), compositeKeyHash)) {
                        NodeHelpers.updateKeyHash(compositeKeyHash, composer, compositeKeyHash, keyHashSetter);
                    }
                    Updaters.set(composer, UiNodeOps.setModifier, modifier2);
                    // Variant 0 shows the day label and summary without the plan name.
                    DayPlan dayPlan = (DayPlan) this.item;
                    TextComposables.text(dayPlan.label, null, ((ColorPalette) composer.read(ColorLocals.palette)).muted, PlanFormatter.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                    StringBuilder sb = new StringBuilder();
                    int i = dayPlan.totalG;
                    sb.append(i);
                    // Variant 0 writes " g total · " here, while variant 1 writes only " g · ".
                    sb.append(" g total · ");
                    PlanSnapshot plan = dayPlan.plan;
                    // Duration is stored in seconds and converted to minutes here. For example,
                    // 5400 s gives 90 minutes, so 60 g over 1.5 hours gives 40 g/hr after
                    // rounding.
                    double minutes = plan.totalDurationS / 60.0;
                    // grams per hour, 0 when the plan has no duration
                    sb.append(minutes > 0.0 ? MathUtils.round(i / (minutes / 60.0)) : 0);
                    sb.append(" g/hr · ");
                    // formatDuration receives minutes, recomputed from the same seconds value.
                    sb.append(PlanFormatter.formatDuration(plan.totalDurationS / 60.0));
                    TextComposables.text(sb.toString(), null, ((ColorPalette) composer.read(ColorLocals.palette)).muted, PlanFormatter.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                    // Closes the column node opened at the start of this branch.
                    composer.endGroup(true);
                }
                return KotlinUnit.INSTANCE;
            // Same column as variant 0, plus the plan name in the theme's title style between the
            // label and the summary.
            case 1:
                ColumnContent card2 = (ColumnContent) obj;
                UiComposer composer2 = (UiComposer) obj2;
                int intValue2 = ((Number) obj3).intValue();
                Preconditions.checkParameter(card2, "$this$Card");
                if ((intValue2 & 17) == 16 && composer2.canSkip()) {
                    composer2.skipGroup();
                } else {
                    UiModifier modifier3 = androidx.compose.foundation.layout.a_2.d(BaseModifier.instance, 14);
                    ColumnPolicy columnMeasure2 = ColumnPolicies.columnPolicy(Arrangements.verticalDefault, composer2, 0);
                    int compositeKeyHash2 = composer2.keyHash;
                    LocalMap currentCompositionLocalMap2 = composer2.localMap();
                    UiModifier modifier4 = Materializer.materialize(composer2, modifier3);
                    UiNode.companion.getClass();
                    NodeFactory nodeFactory2 = UiNodeOps.factory;
                    composer2.startNode();
                    if (composer2.inserting) {
                        composer2.createNode(nodeFactory2);
                    } else {
                        composer2.reuseNode();
                    }
                    Updaters.set(composer2, UiNodeOps.setPolicy, columnMeasure2);
                    Updaters.set(composer2, UiNodeOps.setLocals, currentCompositionLocalMap2);
                    NodeSetter keyHashSetter2 = UiNodeOps.setKeyHash;
                    if (composer2.inserting || !Preconditions.areEqual(composer2.remembered(), compositeKeyHash2)) {
                        NodeHelpers.updateKeyHash(compositeKeyHash2, composer2, compositeKeyHash2, keyHashSetter2);
                    }
                    Updaters.set(composer2, UiNodeOps.setModifier, modifier4);
                    DayPlan dayPlan2 = (DayPlan) this.item;
                    TextComposables.text(dayPlan2.label, null, ((ColorPalette) composer2.read(ColorLocals.palette)).muted, PlanFormatter.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3072, 0, 131058);
                    PlanSnapshot planSnapshot = dayPlan2.plan;
                    TextComposables.text(planSnapshot.name, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((TypeScale) composer2.read(TypeLocals.scale)).title, composer2, 0, 0, 65534);
                    StringBuilder sb2 = new StringBuilder();
                    int i2 = dayPlan2.totalG;
                    sb2.append(i2);
                    sb2.append(" g · ");
                    double minutes2 = planSnapshot.totalDurationS / 60.0;
                    // Same rate rule as variant 0. For example, 80 g with 7200 s gives 120
                    // minutes, so 80 / 2 h = 40 g/hr.
                    sb2.append(minutes2 > 0.0 ? MathUtils.round(i2 / (minutes2 / 60.0)) : 0);
                    sb2.append(" g/hr · ");
                    sb2.append(PlanFormatter.formatDuration(planSnapshot.totalDurationS / 60.0));
                    TextComposables.text(sb2.toString(), null, ((ColorPalette) composer2.read(ColorLocals.palette)).muted, PlanFormatter.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer2, 3072, 0, 131058);
                    composer2.endGroup(true);
                }
                return KotlinUnit.INSTANCE;
            // Button-scope variant; the receiver checked below is the button's row scope, not a
            // card column.
            default:
                RowContent button = (RowContent) obj;
                UiComposer composer3 = (UiComposer) obj2;
                int intValue3 = ((Number) obj3).intValue();
                Preconditions.checkParameter(button, "$this$Button");
                if ((intValue3 & 17) == 16 && composer3.canSkip()) {
                    composer3.skipGroup();
                } else {
                    // A non-blank device name gives "Pair again", otherwise "Connect via phone".
                    // This matches the message choice made in PairingCardContent.
                    TextComposables.text(!TextChecks.isBlank(((PairingState) this.item).pairing.deviceName) ? "Pair again" : "Connect via phone", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer3, 0, 0, 131070);
                }
                return KotlinUnit.INSTANCE;
        }
    }
}
