/*
 * Collects the store's flow with a StreamCollector built from 2 and the request, suspending while
 * collection runs.
 */
package animation

import app.fuel.StreamCollector
import input.Store
import state.Request

class LaunchRequest internal constructor(
    private val store: Store,
    private val request: Request,
) {

    suspend operator fun invoke() {
        store.flow
            .collect(StreamCollector(2, request))
    }
}
