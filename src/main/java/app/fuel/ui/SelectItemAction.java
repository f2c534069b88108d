/*
 * Click handler that records a chosen day position. It reads the current PairingState from the
 * model's state flow and copies it with a new PairingAction for that index. It then passes the
 * copy to updateState.
 */
package app.fuel.ui;

import base.KotlinUnit;

import flow.PlanStateFlow;

import functions.Callback0;

public final class SelectItemAction implements Callback0 {
    public final PlanViewModel model;
    public final int index;

    public SelectItemAction(PlanViewModel model, int i) {
        this.model = model;
        this.index = i;
    }

    @Override
    public final Object invoke() {
        PlanViewModel planViewModel = model;
        PlanStateFlow planStateFlow = planViewModel.stateFlow;
        // The copy is built from whatever value the flow holds at click time, not from a snapshot
        // taken when the callback was created.
        planStateFlow.updateState(null, PairingState.copy$default((PairingState) planStateFlow.getValue(), new PairingAction(index), null, null, null, false, null, false, 126));
        return KotlinUnit.INSTANCE;
    }
}
