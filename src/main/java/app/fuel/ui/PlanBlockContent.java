/*
 * Draws one block of a plan inside a card as an outer row holding two children. The first child is
 * a column with the time range, the rounded power target and an optional FTP percentage. The
 * second is a row with the rounded carb amount and the block label. The range starts at rangeStart
 * and ends at rangeStart plus the block's span. Each of the three layout nodes is opened with
 * startNode and closed with endGroup(true), so the column and inner row are siblings inside the
 * outer row.
 */
package app.fuel.ui;

import animation.ColorLocals;
import animation.ColorPalette;
import animation.TextComposables;

import base.KotlinUnit;

import checks.Preconditions;

import com.prisalor.fuelplanner.data.PlanBlockSnap;

import functions.Callback3;

import layout.Arrangements;
import layout.ColumnContent;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.RowPolicies;
import layout.RowPolicy;
import layout.SpacedArrangement;

import modifier.BaseModifier;
import modifier.Materializer;
import modifier.UiModifier;

import node.NodeFactory;
import node.NodeSetter;
import node.UiNode;
import node.UiNodeOps;

import nodeutil.NodeHelpers;

import runtime.LocalMap;
import runtime.ProvidableLocal;
import runtime.UiComposer;
import runtime.Updaters;

import scheduling.TextWeight;

import screens.PlanFormatter;

import util.MathUtils;

public final class PlanBlockContent implements Callback3 {
    /**
     * Start offset of this block. It is in the same unit as block.span, because the end offset is
     * computed as their sum.
     */
    public final double rangeStart;
    public final PlanBlockSnap block;

    public PlanBlockContent(double rangeStart, PlanBlockSnap planBlockSnap) {
        this.rangeStart = rangeStart;
        this.block = planBlockSnap;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ColumnContent card = (ColumnContent) obj;
        UiComposer composer = (UiComposer) obj2;
        int intValue = ((Number) obj3).intValue();
        Preconditions.checkParameter(card, "$this$Card");
        // When the masked flag bits match and the composer can skip, the block row is left as
        // previously emitted.
        if ((intValue & 17) == 16 && composer.canSkip()) {
            composer.skipGroup();
        } else {
            BaseModifier baseModifier = BaseModifier.instance;
            UiModifier modifier = androidx.compose.foundation.layout.a_2.e(androidx.compose.foundation.layout.a_2.a, 14, 10);
            // Layout policy for the outer row, which holds the text column and the carbs/label row
            // side by side.
            RowPolicy rowMeasure = RowPolicies.rowPolicy(Arrangements.rowArrangement, composer, 54);
            int compositeKeyHash = composer.keyHash;
            LocalMap currentCompositionLocalMap = composer.localMap();
            UiModifier modifier2 = Materializer.materialize(composer, modifier);
            UiNode.companion.getClass();
            NodeFactory nodeFactory = UiNodeOps.factory;
            // The outer row node is created when inserting and reused otherwise, before its
            // policy, locals, key hash and modifier are set.
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.reuseNode();
            }
            Updaters.set(composer, UiNodeOps.setPolicy, rowMeasure);
            Updaters.set(composer, UiNodeOps.setLocals, currentCompositionLocalMap);
            NodeSetter keyHashSetter = UiNodeOps.setKeyHash;
            if (composer.inserting || !Preconditions.areEqual(composer.remembered(), compositeKeyHash)) {
                NodeHelpers.updateKeyHash(compositeKeyHash, composer, compositeKeyHash, keyHashSetter);
            }
            Updaters.set(composer, UiNodeOps.setModifier, modifier2);
            // The nested column uses the default vertical arrangement and the plain base modifier,
            // and gets its own key hash and locals.
            ColumnPolicy columnMeasure = ColumnPolicies.columnPolicy(Arrangements.verticalDefault, composer, 0);
            int compositeKeyHash2 = composer.keyHash;
            LocalMap currentCompositionLocalMap2 = composer.localMap();
            UiModifier modifier3 = Materializer.materialize(composer, baseModifier);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.reuseNode();
            }
            Updaters.set(composer, UiNodeOps.setPolicy, columnMeasure);
            Updaters.set(composer, UiNodeOps.setLocals, currentCompositionLocalMap2);
            if (composer.inserting || !Preconditions.areEqual(composer.remembered(), compositeKeyHash2)) {
                NodeHelpers.updateKeyHash(compositeKeyHash2, composer, compositeKeyHash2, keyHashSetter);
            }
            Updaters.set(composer, UiNodeOps.setModifier, modifier3);
            // The range label joins the formatted start and end with an en dash. For example,
            // rangeStart 600 with span 300 formats 600 and 900.
            ProvidableLocal colorsLocal = ColorLocals.palette;
            // start and end of the block
            String str = PlanFormatter.formatOffset(this.rangeStart) + "\u2013" + PlanFormatter.formatOffset(this.block.span + this.rangeStart);
            long textSize = PlanFormatter.sp(12);
            ColorPalette palette = (ColorPalette) composer.read(colorsLocal);
            long mutedColor = palette.muted;
            TextComposables.text(str, null, mutedColor, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            // Power is rounded by MathUtils.round and suffixed with " W". The emphasis weight is
            // reused for the carb amount below.
            String str2 = MathUtils.round(this.block.powerW) + " W";
            TextWeight weight = TextWeight.emphasis;
            TextComposables.text(str2, null, 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
            // The FTP line appears only for a positive percentage, so 0 hides it. The group keeps
            // slot positions stable either way.
            composer.startGroup(285028332);
            if (this.block.ftpPercent > 0) {
                String str3 = this.block.ftpPercent + "% FTP";
                long textSize2 = PlanFormatter.sp(12);
                TextComposables.text(str3, null, ((ColorPalette) composer.read(colorsLocal)).muted, textSize2, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            }
            composer.endGroup(false);
            // Closes the text column before the sibling row is opened, so the row is placed beside
            // the column rather than inside it.
            composer.endGroup(true);
            // The second row spaces its children by 12.
            RowPolicy rowMeasure2 = RowPolicies.rowPolicy(new SpacedArrangement(12), composer, 54);
            int compositeKeyHash3 = composer.keyHash;
            LocalMap currentCompositionLocalMap3 = composer.localMap();
            UiModifier modifier4 = Materializer.materialize(composer, baseModifier);
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.reuseNode();
            }
            Updaters.set(composer, UiNodeOps.setPolicy, rowMeasure2);
            Updaters.set(composer, UiNodeOps.setLocals, currentCompositionLocalMap3);
            if (composer.inserting || !Preconditions.areEqual(composer.remembered(), compositeKeyHash3)) {
                NodeHelpers.updateKeyHash(compositeKeyHash3, composer, compositeKeyHash3, keyHashSetter);
            }
            Updaters.set(composer, UiNodeOps.setModifier, modifier4);
            // Carbs are rounded and suffixed with " g" in the same emphasis weight as the power.
            TextComposables.text(MathUtils.round(this.block.carbsG) + " g", null, 0L, 0L, null, weight, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038);
            // The block label uses the palette's primary color at size 13, while the other
            // secondary texts use the muted color.
            TextComposables.text(this.block.label, null, ((ColorPalette) composer.read(colorsLocal)).primary, PlanFormatter.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            composer.endGroup(true);
            // Closes the outer row opened at the start of the body.
            composer.endGroup(true);
        }
        return KotlinUnit.INSTANCE;
    }
}
