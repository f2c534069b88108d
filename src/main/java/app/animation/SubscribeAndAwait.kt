/*
 * Collects the client's flow a into a ListenerCollector built from the listener, 2 and the
 * caller's scope, suspending while collection runs.
 */
package app.animation

import app.brinobex.ListenerCollector
import kotlinx.coroutines.CoroutineScope

class SubscribeAndAwait(private val client: t.i_2, private val listener: EffectListener) {
    suspend fun run(scope: CoroutineScope) {
        val sub = ListenerCollector(listener, 2, scope)
        client.a.collect(sub)
    }
}
