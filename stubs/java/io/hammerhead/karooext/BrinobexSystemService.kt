// Stand-in for the bike computer's SDK: the connection an app or extension holds to the device.
// Consumers get their events from BrinobexDevice, the stand-in device that the host's part feeds.
package io.hammerhead.karooext

import android.content.Context
import io.hammerhead.karooext.models.BrinobexEffect
import io.hammerhead.karooext.models.BrinobexEvent
import io.hammerhead.karooext.models.BrinobexEventParams

class BrinobexSystemService(val context: Context) {
    private val ids = mutableListOf<String>()

    fun connect(onConnection: ((Boolean) -> Unit)? = null) {
        onConnection?.invoke(true)
    }

    fun disconnect() {
        synchronized(ids) { ids.toList() }.forEach(::removeConsumer)
    }

    fun <T : BrinobexEvent> addConsumer(type: Class<T>, params: BrinobexEventParams?, onEvent: (T) -> Unit): String =
        BrinobexDevice.addConsumer(type, params, onEvent).also { synchronized(ids) { ids += it } }

    fun removeConsumer(id: String) {
        synchronized(ids) { ids -= id }
        BrinobexDevice.removeConsumer(id)
    }

    fun dispatch(effect: BrinobexEffect): Boolean = BrinobexDevice.dispatch(effect)
}

/** Registers [onEvent] for events of type [T], started by [params] where the type needs them. */
inline fun <reified T : BrinobexEvent> BrinobexSystemService.addConsumer(
    params: BrinobexEventParams? = null,
    noinline onEvent: (T) -> Unit,
): String = addConsumer(T::class.java, params, onEvent)
