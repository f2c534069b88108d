/*
 * Renders the body of the phone-pairing card as a column of children spaced 10 apart. It shows a
 * title, then one of two branches, then an optional status line. While a phone is awaited, it
 * shows instructions, the pairing code and a waiting button. Otherwise it shows a description and
 * a connect button. It reads the PairingState and the PlanViewModel passed at construction. Each
 * button callback is an ActionInvoker built from the model and kept in a remembered slot. Every
 * startNode and startGroup here is matched by an endGroup in nesting order, so that order must be
 * kept when editing.
 */
package app.fuel.ui;

import animation.ColorLocals;
import animation.ColorPalette;
import animation.Controls;
import animation.TextComposables;
import animation.TypeLocals;
import animation.TypeScale;

import app.text.TextChecks;

import base.KotlinUnit;

import checks.Preconditions;

import functions.Callback0;
import functions.Callback3;

import lambdas.ComposableBlock;
import lambdas.ComposableBlocks;

import layout.Arrangements;
import layout.ColumnContent;
import layout.ColumnPolicies;
import layout.ColumnPolicy;
import layout.HorizontalArrangement;
import layout.SpacedArrangement;

import modifier.BaseModifier;
import modifier.Materializer;
import modifier.UiModifier;

import node.NodeFactory;
import node.NodeSetter;
import node.UiNode;
import node.UiNodeOps;

import nodeutil.NodeHelpers;

import runtime.EmptyValue;
import runtime.LocalMap;
import runtime.ProvidableLocal;
import runtime.Sentinels;
import runtime.UiComposer;
import runtime.Updaters;

import screens.PlanFormatter;

import androidx.compose.foundation.layout.FillElement;

/**
 * Content lambda called with the card's column scope, the composer and an int of flag bits, in
 * that order. It holds the state snapshot and the model it draws from.
 */
public final class PairingCardContent implements Callback3 {
    public final PairingState state;
    public final PlanViewModel model;

    public PairingCardContent(PairingState pairingState, PlanViewModel planViewModel) {
        this.state = pairingState;
        this.model = planViewModel;
    }

    @Override
    public final Object invoke(Object obj, Object obj2, Object obj3) {
        ColumnContent card = (ColumnContent) obj;
        UiComposer composer = (UiComposer) obj2;
        int intValue = ((Number) obj3).intValue();
        Preconditions.checkParameter(card, "$this$Card");
        // When the masked flag bits match and the composer reports it can skip, the whole body is
        // skipped and the content emitted earlier stays as it is.
        if ((intValue & 17) == 16 && composer.canSkip()) {
            composer.skipGroup();
        } else {
            UiModifier modifier = androidx.compose.foundation.layout.a_2.d(BaseModifier.instance, 14);
            HorizontalArrangement horizontalArrangement = Arrangements.horizontalDefault;
            // The spaced arrangement of 10 sets the gap between the title, the branch content and
            // the status line.
            ColumnPolicy columnMeasure = ColumnPolicies.columnPolicy(new SpacedArrangement(10), composer, 6);
            int compositeKeyHash = composer.keyHash;
            LocalMap currentCompositionLocalMap = composer.localMap();
            UiModifier modifier2 = Materializer.materialize(composer, modifier);
            UiNode.companion.getClass();
            NodeFactory nodeFactory = UiNodeOps.factory;
            // The column node is created on first composition and reused on recomposition, so the
            // setters below apply to whichever node is current.
            composer.startNode();
            if (composer.inserting) {
                composer.createNode(nodeFactory);
            } else {
                composer.reuseNode();
            }
            Updaters.set(composer, UiNodeOps.setPolicy, columnMeasure);
            Updaters.set(composer, UiNodeOps.setLocals, currentCompositionLocalMap);
            NodeSetter keyHashSetter = UiNodeOps.setKeyHash;
            // The key hash is pushed to the node only when inserting or when it differs from the
            // stored value, which avoids an update on every recomposition.
            if (composer.inserting || !Preconditions.areEqual(composer.remembered(), compositeKeyHash)) {
                NodeHelpers.updateKeyHash(compositeKeyHash, composer, compositeKeyHash, keyHashSetter);
            }
            Updaters.set(composer, UiNodeOps.setModifier, modifier2);
            ProvidableLocal typeLocal = TypeLocals.scale;
            TextComposables.text("Connect via phone", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((TypeScale) composer.read(typeLocal)).title, composer, 6, 0, 65534);
            PairingState pairingState = this.state;
            boolean z = pairingState.awaitingPhone;
            EmptyValue empty = Sentinels.empty;
            PlanViewModel planViewModel = this.model;
            // awaitingPhone picks the pairing-in-progress branch. The two branches open groups
            // with different keys, so their slots are not mixed when the flag flips.
            if (z) {
                composer.startGroup(1827095117);
                long textSize = PlanFormatter.sp(12);
                ProvidableLocal colorsLocal = ColorLocals.palette;
                TextComposables.text("In the CoachPad app: Settings → Connected Accounts → Hammerhead, then enter this code:", null, ((ColorPalette) composer.read(colorsLocal)).muted, textSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                String str = pairingState.pairingCode;
                // Until a code is set, an ellipsis is shown in its place in the large display
                // style.
                if (str == null) {
                    str = "…";
                }
                TextComposables.text(str, null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, ((TypeScale) composer.read(typeLocal)).display, composer, 0, 0, 65534);
                TextComposables.text("Waiting for your phone…", null, ((ColorPalette) composer.read(colorsLocal)).muted, PlanFormatter.sp(12), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3078, 0, 131058);
                composer.startGroup(1028786016);
                // The invoker is rebuilt only when the model changed or the slot is still empty.
                // The button therefore keeps the same callback object across recompositions.
                boolean changed = composer.changed(planViewModel);
                Object remembered = composer.remembered();
                if (changed || remembered == empty) {
                    remembered = new ActionInvoker(planViewModel, 4);
                    composer.storeRemembered(remembered);
                }
                composer.endGroup(false);
                ComposableBlock buttonContent = ComposableSingletons.ViewModelLambda;
                Controls.plainButton((Callback0) remembered, androidx.compose.foundation.layout.a_2.a, false, null, null, null, null, null, null, composer, 805306416);
                composer.endGroup(false);
            } else {
                composer.startGroup(1827716853);
                // A non-blank device name selects the already-paired message. A blank name selects
                // the general description.
                String message = TextChecks.isBlank(pairingState.pairing.deviceName) ^ true ? "Paired with CoachPad. Your Brinobex shows the week of fuel plans from the app." : "Shows the week of fuel plans from the CoachPad app on your phone, with your fuel settings and items.";
                TextComposables.text(message, null, ((ColorPalette) composer.read(ColorLocals.palette)).muted, PlanFormatter.sp(13), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
                composer.startGroup(1028804482);
                boolean changed = composer.changed(planViewModel);
                Object remembered = composer.remembered();
                // Same remember rule as the waiting branch, but the invoker is built with a
                // different integer argument for this button.
                if (changed || remembered == empty) {
                    remembered = new ActionInvoker(planViewModel, 5);
                    composer.storeRemembered(remembered);
                }
                composer.endGroup(false);
                // The label comes from PlanCardContent variant 2. It shows "Pair again" or
                // "Connect via phone" using the same device-name check as the message above.
                ComposableBlock buttonContent = ComposableBlocks.remember(979734051, new PlanCardContent(2, pairingState), composer);
                FillElement fillElement = androidx.compose.foundation.layout.a_2.a;
                Controls.button((Callback0) remembered, fillElement, false, null, null, null, null, null, null, buttonContent, composer, 805306416, 508);
                composer.endGroup(false);
            }
            composer.startGroup(1028811561);
            // The status line is emitted only for non-blank text. The surrounding group keeps slot
            // positions stable whether or not it appears.
            if (!TextChecks.isBlank(pairingState.statusText)) {
                long textSize2 = PlanFormatter.sp(12);
                long mutedColor = ((ColorPalette) composer.read(ColorLocals.palette)).muted;
                TextComposables.text(pairingState.statusText, null, mutedColor, textSize2, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            }
            composer.endGroup(false);
            // Closes the column node opened by startNode, after every nested group has been
            // closed.
            composer.endGroup(true);
        }
        return KotlinUnit.INSTANCE;
    }
}
