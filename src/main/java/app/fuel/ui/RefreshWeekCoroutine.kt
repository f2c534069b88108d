/*
 * Turns the phone's week response into the UI state held in the view model's state flow. A
 * successful body is decoded into a WeekBundle, and each workout becomes a PlanDay holding a
 * PlanSnapshot whose block lengths are filled in where missing. The whole fetched week is written
 * to the settings store's file as the on-disk cache. Only the days whose dates upcomingPlans
 * returns for today are published. Each other response type only updates the label, and an
 * unauthorized response also clears the token.
 */
package app.fuel.ui

import app.dorvinix.EmptyPlanResult
import app.brinobex.JsonConfig
import app.dorvinix.NotFoundResult
import app.dorvinix.PlanResponse
import app.dorvinix.UnauthorizedResult
import app.brinobex.StoreJson
import com.prisalor.fuelplanner.data.PlanBlockSnap
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.data.PlanWeek
import com.prisalor.fuelplanner.plan.WeekBundle
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.double
import java.time.LocalDate

/** Fetches the week from the phone, caches it on disk and publishes the upcoming workouts. */
suspend fun refreshWeek(viewModel: PlanViewModel) {
    val token = viewModel.updateflow.value.settings.deviceToken
    val state = viewModel.updateflow
    // With no token there is nothing to fetch, so the label is cleared and no request is made.
    if (token.isBlank()) {
        state.value = state.value.copy(label = "")
        return
    }
    state.value = state.value.copy(label = "Fetching your week\u2026", loading = true)
    when (val result = viewModel.weekClient.fetchWeek(token)) {
        is PlanResponse -> {
            val bundle = runCatching {
                JsonConfig.json.decodeFromString(WeekBundle.serializer(), result.body)
            }.getOrNull()
            // The previously shown plans stay in the state, so the label only decides whether to
            // point at them.
            if (bundle == null) {
                state.value = state.value.copy(
                    label = if (state.value.plans.isNotEmpty()) {
                        "Couldn't read the week from StemNotes \u2014 showing the last saved week."
                    } else {
                        "Couldn't read the week from StemNotes \u2014 check the StemNotes app and refresh."
                    },
                    loading = false,
                )
                return
            }

            // When totalMinutes isn't positive, duration is scaled by 60: a duration of 1.5 gives
            // 90.0 minutes.
            val justFetched = bundle.workouts.map { workout ->
                val duration = if (workout.totalMinutes > 0) {
                    workout.totalMinutes.toDouble()
                } else {
                    workout.duration * 60.0
                }
                val blocks = workout.blocks
                val blockSnaps = blocks.mapIndexed { index, block ->
                    var length = block.length
                    // The negated test also catches NaN, which a plain length <= 0.0 check would
                    // miss.
                    if (!(length > 0.0)) {
                        // Without a length, the block lasts until the next block or the end of the workout
                        val end = blocks.getOrNull(index + 1)?.startSec?.toDouble() ?: (duration * 60.0)
                        val gap = (end - block.startSec) / 60.0
                        // Out-of-order start times would give a negative gap, so it is clamped to
                        // zero.
                        length = if (gap < 0.0) 0.0 else gap
                    }
                    PlanBlockSnap(
                        index,
                        block.startSec.toDouble(),
                        block.target,
                        block.label,
                        block.carbs,
                        block.fluid,
                        length,
                        block.kind,
                        block.notes ?: emptyList(),
                        block.sodium,
                    )
                }
                val extra = workout.extra
                val powers = extra?.powers ?: emptyList()
                val grams = extra?.grams ?: emptyList()
                var slots: List<List<Double>> = emptyList()
                if (extra != null) {
                    // Slots must be an array of arrays of non-string numbers; any other shape,
                    // including a single quoted cell, empties the whole grid.
                    slots = runCatching {
                        (extra.slots as JsonArray).map { row ->
                            (row as JsonArray).map { cell ->
                                require(cell is JsonPrimitive && !cell.isString)
                                cell.double
                            }
                        }
                    }.getOrDefault(emptyList())
                }
                val plan = PlanSnapshot(
                    workout.title,
                    workout.dateIso,
                    workout.stepCount,
                    duration,
                    blockSnaps,
                    bundle.maxChoPerHour,
                    bundle.feedIntervalMin,
                    bundle.roundingG,
                    bundle.tLow,
                    bundle.adjust,
                    powers,
                    grams,
                    slots,
                )
                PlanDay(viewModel.formatLabel(workout.dateIso), plan, workout.dayIndex)
            }

            val store = viewModel.settingsStore
            val week = PlanWeek(justFetched.map { it.plan })
            val file = store.file
            val text = StoreJson.json.encodeToString(PlanWeek.serializer(), week)
            // The full fetched week is written, not only the upcoming part, and any earlier cache
            // file is overwritten.
            file.writeText(text, Charsets.UTF_8)

            // LocalDate.toString gives an ISO date such as 2024-05-01, the form upcomingPlans is
            // given.
            val today = LocalDate.now().toString()
            val upcoming = upcomingPlans(justFetched.map { it.plan }, today)
            val upcomingDates = upcoming.map { it.dateLocal }.toSet()
            // The PlanDay wrappers are kept in fetch order for every date upcomingPlans returned,
            // so several workouts on one date all stay.
            val sort = justFetched.filter { it.plan.dateLocal in upcomingDates }

            state.value = state.value.copy(
                plans = sort,
                label = if (sort.isEmpty()) "No planned workouts in the next 7 days." else "",
                loading = false,
            )
        }
        NotFoundResult -> {
            state.value = state.value.copy(
                label = "No week from your phone yet \u2014 open the StemNotes app to send it.",
                loading = false,
            )
        }
        // Only the in-memory token is cleared; the data store copy is not touched in this
        // function.
        UnauthorizedResult -> {
            state.value = state.value.copy(
                settings = state.value.settings.copy(deviceToken = ""),
                label = "This Brinobex isn't paired any more \u2014 connect via phone again.",
                loading = false,
            )
        }
        EmptyPlanResult -> {
            state.value = state.value.copy(
                label = if (state.value.plans.isNotEmpty()) {
                    "Couldn't reach StemNotes \u2014 showing the last saved week."
                } else {
                    "Couldn't reach StemNotes \u2014 check the connection and refresh."
                },
                loading = false,
            )
        }
    }
}
