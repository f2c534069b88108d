/*
 * Runs device pairing through the view model's state flow: it sets the pairing flag, asks the pair
 * client for a code, shows that code, then polls every three seconds. Polling ends when a claim
 * arrives, when the code's lifetime runs out, or when the pairing flag is cleared elsewhere, as
 * ActionInvoker's case 4 does. A claimed token is written both to the settings data store and to
 * the in-memory settings before the view model is marked connected.
 */
package app.fuel.ui

import androidx.datastore.preferences.core.edit
import app.brinobex.SettingsEdit
import app.brinobex.brinobexDataStore
import kotlinx.coroutines.delay

/** Registers the device for pairing, then polls until the phone claims the code or it expires. */
suspend fun pairingCoroutine(viewModel: PlanViewModel) {
    val state = viewModel.updateflow
    state.value = state.value.copy(label = "", pendingValue = null, pairing = true)
    // Any exception from registration becomes null here, so a failure ends at the error label
    // below instead of throwing.
    val code = runCatching {
        viewModel.pairClient.registerDevice(viewModel.deviceId)
    }.getOrNull()
    if (code == null) {
        state.value = state.value.copy(
            label = "Couldn't start pairing \u2014 check the connection.",
            pairing = false,
        )
        return
    }
    // Show the code and keep polling until it expires or pairing is cancelled
    state.value = state.value.copy(pendingValue = code.code)
    // For example, an expiresInSeconds of 300 puts the deadline five minutes from now.
    val deadline = code.expiresInSeconds * 1000L + System.currentTimeMillis()
    while (System.currentTimeMillis() < deadline && state.value.pairing) {
        delay(3000)
        // A failed or empty check skips to the next round instead of ending the loop.
        val claim = runCatching {
            viewModel.pairClient.checkPairing(viewModel.deviceId)
        }.getOrNull() ?: continue

        val repository = viewModel.brinobex
        repository.app.brinobexDataStore.edit(SettingsEdit({ it.copy(deviceToken = claim.token) }, repository))

        val current = state.value
        state.value = current.copy(
            screen = Screen.Week,
            settings = state.value.settings.copy(deviceToken = claim.token),
            label = "Connected via phone.",
            pendingValue = null,
            pairing = false,
        )
        viewModel.connected = true
        viewModel.replaceMarketingMessage()
        return
    }
    // The flag is still set only after a timeout; after a cancel it is already false, and the
    // state is left alone.
    if (state.value.pairing) {
        state.value = state.value.copy(
            label = "Pairing timed out \u2014 try again.",
            pendingValue = null,
            pairing = false,
        )
    }
}
