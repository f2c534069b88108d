package app.fuel.ui

import androidx.datastore.preferences.core.edit
import app.brinobex.SettingsEdit
import app.brinobex.brinobexDataStore
import i1.D_2

/** Rewrites the stored Brinobex settings. */
suspend fun bootstrapPlan(viewModel: PlanViewModel) {
    val repository = viewModel.brinobex
    // Only the stored device token is blanked. The other settings are copied unchanged.
    repository.app.brinobexDataStore.edit(SettingsEdit({ it.copy(deviceToken = "") }, repository))
}

/** Runs the wrapped suspend block and returns its result. */
suspend fun bootstrapTarget(target: D_2): Any? {
    return target.invoke()
}
