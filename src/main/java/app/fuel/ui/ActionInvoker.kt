package app.fuel.ui

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import java.util.UUID

/**
 * Runs the view-model action picked by id. Ids 0 to 3 all refresh the week. Any id outside 0 to 8
 * returns a device id string instead of Unit.
 */
class ActionInvoker(
    private val owner: PlanViewModel,
    private val id: Int,
) : () -> Any {
    override fun invoke(): Any {
        when (id) {
            0 -> owner.refreshWeek()
            1 -> owner.refreshWeek()
            2 -> owner.refreshWeek()
            3 -> owner.refreshWeek()
            4 -> {
                val state = owner.updateflow
                // Clearing pairing also ends the polling loop in pairingCoroutine, which checks
                // this flag before every poll.
                state.value = state.value.copy(pendingValue = null, pairing = false)
            }
            5 -> {
                // Only start pairing when no pairing is already running
                if (!owner.updateflow.value.pairing) {
                    owner.viewModelScope.launch {
                        pairingCoroutine(owner)
                    }
                }
            }
            6 -> {
                owner.replaceMarketingMessage()
            }
            7 -> {
                owner.handleAction()
            }
            8 -> {
                owner.handleAction()
            }
            else -> {
                // Device id: ANDROID_ID, or a random UUID when it is missing or too short
                val app = owner.getApplication<Application>()
                var androidId: String? = Settings.Secure.getString(app.contentResolver, "android_id")
                if (androidId != null && androidId.length < 4) {
                    androidId = null
                }
                // The UUID's dashes are removed, so the fallback is "brinobex-" followed by 32 hex
                // characters.
                val suffix = androidId ?: UUID.randomUUID().toString().replace("-", "")
                return "brinobex-" + suffix
            }
        }
        return Unit
    }
}
