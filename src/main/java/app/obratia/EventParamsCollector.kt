/*
 * Exposes RideState events from the BrinobexSystemService as a cold callback flow. Each collection
 * picks default params for the event type, registers a consumer that pushes every event into the
 * flow's channel, and keeps the returned id so that same consumer is removed once the collector
 * cancels or the flow closes.
 */
package app.obratia

import io.hammerhead.karooext.BrinobexSystemService
import io.hammerhead.karooext.models.ActiveRidePage
import io.hammerhead.karooext.models.ActiveRideProfile
import io.hammerhead.karooext.models.Bikes
import io.hammerhead.karooext.models.BrinobexEventParams
import io.hammerhead.karooext.models.Lap
import io.hammerhead.karooext.models.OnGlobalPOIs
import io.hammerhead.karooext.models.OnLocationChanged
import io.hammerhead.karooext.models.OnMapZoomLevel
import io.hammerhead.karooext.models.OnNavigationState
import io.hammerhead.karooext.models.RideState
import io.hammerhead.karooext.models.SavedDevices
import io.hammerhead.karooext.models.UserProfile
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.reflect.KClass

class EventParamsCollector(private val brinobexSystem: BrinobexSystemService) {
    fun flow(): Flow<RideState> = callbackFlow {
        val type: KClass<*> = RideState::class

        // Default params for the event type
        val params: BrinobexEventParams = when (type) {
            // Each event class maps to its own Params object; an unlisted class throws
            // IllegalArgumentException before any consumer is registered.
            RideState::class -> RideState.Params
            Lap::class -> Lap.Params
            UserProfile::class -> UserProfile.Params
            OnLocationChanged::class -> OnLocationChanged.Params
            OnGlobalPOIs::class -> OnGlobalPOIs.Params
            OnNavigationState::class -> OnNavigationState.Params
            OnMapZoomLevel::class -> OnMapZoomLevel.Params
            SavedDevices::class -> SavedDevices.Params
            Bikes::class -> Bikes.Params
            ActiveRideProfile::class -> ActiveRideProfile.Params
            ActiveRidePage::class -> ActiveRidePage.Params
            else -> throw IllegalArgumentException("No default BrinobexEventParams for $type")
        }

        val subscribe = brinobexSystem.addConsumer<RideState>(params) {
            // trySend never suspends, so an event is dropped rather than blocking the callback
            // when the channel is full or closed.
            trySend(it)
        }
        // callbackFlow requires awaitClose to keep the producer open; the removal here stops
        // events reaching a finished collector.
        awaitClose {
            brinobexSystem.removeConsumer(subscribe)
        }
    }
}
