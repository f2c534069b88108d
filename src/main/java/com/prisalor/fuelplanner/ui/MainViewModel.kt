/*
 * Holds the screen state in one StateFlow and turns planned workouts into fuelling plans for the
 * coming week. Init connects the BrinobexSystemService, mirrors settings and TrainingPeaks token
 * changes into the state, and triggers at most one automatic fetch once the chosen source is
 * usable. A fetch pulls seven days of planned workouts from intervals.icu or TrainingPeaks, builds
 * a plan for each through PlanRepository, and caches a snapshot of the week in PlanStore. Phone
 * pairing runs as a separate coroutine that polls until the phone completes the link, then fetches
 * the week. The autoFetched flag and the pairing field in the state coordinate these coroutines.
 */
package com.prisalor.fuelplanner.ui

import android.app.Application
import android.provider.Settings
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.prisalor.fuelplanner.data.PlanBlockSnap
import com.prisalor.fuelplanner.data.PlanSnapshot
import com.prisalor.fuelplanner.data.PlanStore
import com.prisalor.fuelplanner.data.PlanWeek
import com.prisalor.fuelplanner.data.SettingsStore
import com.prisalor.fuelplanner.data.TpStore
import com.prisalor.fuelplanner.intervals.IntervalsRepo
import com.prisalor.fuelplanner.intervals.PlannedWorkout
import com.prisalor.fuelplanner.brinobex.currentFtp
import com.prisalor.fuelplanner.plan.PlanRepository
import com.prisalor.fuelplanner.trainingpeaks.TpAuth
import com.prisalor.fuelplanner.trainingpeaks.TrainingPeaksRepo
import io.hammerhead.karooext.BrinobexSystemService
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.UUID
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class MainViewModel(app: Application) : AndroidViewModel(app) {

    private val settingsStore = SettingsStore(app)
    private val planRepo = PlanRepository(app)
    private val planStore = PlanStore(app)
    private val tpStore = TpStore(app)
    private val brinobex: BrinobexSystemService = BrinobexSystemService(app)
    private val intervals = IntervalsRepo(brinobex)
    private val tpRepo = TrainingPeaksRepo(brinobex, tpStore)

    /**
     * Every update reads the current value and writes back a copy, so each writer keeps the fields
     * it does not touch; the UI only sees the read-only state below.
     */
    private val _state = MutableStateFlow(UiState())
    val state: StateFlow<UiState> = _state.asStateFlow()

    /**
     * Makes maybeAutoFetch fire at most once. Choosing a source and finishing phone pairing set it
     * before their own fetch, and saveKey clears it.
     */
    private var autoFetched = false
    /**
     * Holds the current pairing coroutine so a new pairing attempt can cancel an older one.
     */
    private var pairingJob: Job? = null

    // Stable id for this device, used for phone pairing.
    private val pairDeviceId: String by lazy {
        // An ANDROID_ID of at least 4 characters is used as is; otherwise a random UUID without
        // dashes is used, which is fixed only for the life of this view model.
        val aid = Settings.Secure.getString(getApplication<Application>().contentResolver, Settings.Secure.ANDROID_ID)
        "brinobex-" + (if (aid != null && aid.length >= 4) aid else UUID.randomUUID().toString().replace("-", ""))
    }

    init {
        // Connects with an empty callback; the FTP read below relies on this connection.
        brinobex.connect { }
        viewModelScope.launch {
            // Each emission, the first included, replaces the settings and may start the automatic
            // fetch.
            settingsStore.settings.collect { s ->
                _state.value = _state.value.copy(settings = s)
                maybeAutoFetch()
            }
        }
        // Best-effort read of FTP from the Brinobex profile.
        viewModelScope.launch {
            // A failed or missing read leaves ftp unchanged, and the fetch paths then need another
            // FTP source.
            val ftp = runCatching { brinobex.currentFtp() }.getOrNull()
            if (ftp != null) _state.value = _state.value.copy(ftp = ftp)
        }
        // Track TrainingPeaks connection state; auto-plan once a data source is ready.
        viewModelScope.launch {
            // Each token emission updates tpConnected, so connecting, clearing or pairing all show
            // up here.
            tpStore.tokens.collect { t ->
                _state.value = _state.value.copy(tpConnected = t.isConnected)
                maybeAutoFetch()
            }
        }
    }

    private fun maybeAutoFetch() {
        if (autoFetched) return
        val s = _state.value.settings
        // TrainingPeaks counts as ready only when connected; any other source value needs a
        // non-blank API key. For example, source "intervals" with an empty key is not ready.
        val ready = when (s.source) {
            "trainingpeaks" -> _state.value.tpConnected
            else -> s.apiKey.isNotBlank()
        }
        // The flag is set before fetching so that a later settings or token emission cannot start
        // a second fetch.
        if (ready) { autoFetched = true; fetchWeek() }
    }

    fun setSource(source: String) = viewModelScope.launch {
        settingsStore.update { it.copy(source = source) }
        // Also updates the in-memory state so fetchWeek below reads the new source without waiting
        // for the settings flow to emit.
        _state.value = _state.value.copy(settings = _state.value.settings.copy(source = source))
        // Selecting a source means "plan now" — fetch the week straight away.
        autoFetched = true
        // fetchWeek starts its own coroutine, so this returns as soon as it is launched.
        fetchWeek()
    }

    fun connectTrainingPeaks() = TpAuth.launchConnect(getApplication())

    /**
     * Clearing the tokens makes the token collector set tpConnected to false.
     */
    fun disconnectTrainingPeaks() = viewModelScope.launch { tpStore.clear() }

    // Show a pairing code, then poll until the connection is completed from the phone.
    fun connectViaPhone() {
        // Ignores repeat taps while a session is showing its code.
        if (_state.value.pairing) return
        // A cancelled session's loop may still wait out its delay; it ends here so that it can't
        // take over the new session.
        pairingJob?.cancel()
        pairingJob = viewModelScope.launch {
            _state.value = _state.value.copy(pairing = true, pairCode = null, error = "")
            // A null code is turned into an error, so both a failed call and a missing code take
            // the same failure branch.
            val code = runCatching { tpRepo.registerPairing(pairDeviceId) ?: error("no code") }.getOrElse {
                _state.value = _state.value.copy(
                    pairing = false,
                    error = "Couldn't start pairing — check the connection."
                )
                return@launch
            }
            _state.value = _state.value.copy(pairCode = code.code)
            // The expiry is converted from seconds to milliseconds. For example, 600 s with a 3 s
            // wait per poll gives about 200 polls.
            val deadline = System.currentTimeMillis() + code.expiresInSec * 1000L
            // cancelPairing clears pairing, which ends this loop at its next check (before and
            // after each wait) without another poll.
            while (System.currentTimeMillis() < deadline && _state.value.pairing) {
                delay(3_000)
                if (!_state.value.pairing) break
                // A failed poll counts as not yet connected, and the loop keeps trying until the
                // deadline.
                val connected = runCatching { tpRepo.pollPairing(pairDeviceId) }.getOrElse { false }
                if (connected) {
                    _state.value = _state.value.copy(
                        pairing = false,
                        pairCode = null,
                        error = "Connected via phone."
                    )
                    // Set so the token emission that follows the connection does not start a
                    // second fetch.
                    autoFetched = true
                    fetchWeek()
                    return@launch
                }
            }
            // The timeout message is shown only if the session is still active, so a cancelled
            // session stays quiet.
            if (_state.value.pairing) _state.value = _state.value.copy(
                pairing = false,
                pairCode = null,
                error = "Pairing timed out — try again."
            )
        }
    }

    fun cancelPairing() {
        // Leaves the job running; the pairing loop stops itself once it sees pairing is false.
        _state.value = _state.value.copy(pairing = false, pairCode = null)
    }

    fun openWorkouts() { _state.value = _state.value.copy(screen = Screen.Workouts) }
    fun openPlan(index: Int) { _state.value = _state.value.copy(screen = Screen.Plan(index)) }
    fun openSettings() { _state.value = _state.value.copy(screen = Screen.Settings) }

    fun saveKey(apiKey: String, athleteId: String) = viewModelScope.launch {
        settingsStore.update {
            it.copy(
                apiKey = apiKey.trim(),
                athleteId = athleteId.trim().ifBlank { "0" },
            )
        }
        // Go to the workout list; the settings update re-arms auto-fetch.
        autoFetched = false
        _state.value = _state.value.copy(screen = Screen.Workouts)
    }

    /** Fetch the planned workouts for the next 7 days and build a plan for each. */
    fun fetchWeek() = viewModelScope.launch {
        // The source is read when the coroutine runs, so a source set just before is used.
        if (_state.value.settings.source == "trainingpeaks") fetchTpWeek() else fetchIntervalsWeek()
    }

    private suspend fun fetchIntervalsWeek() {
        val s = _state.value.settings
        // Without a key, the user is sent to Settings with a hint instead of making a call.
        if (s.apiKey.isBlank()) {
            _state.value = _state.value.copy(screen = Screen.Settings,
                error = "Add your intervals.icu API key in Settings.")
            return
        }
        _state.value = _state.value.copy(error = "Fetching the next 7 days…", loading = true)
        // The window runs from today to today plus 6, inclusive, which is seven days, passed as
        // ISO yyyy-MM-dd strings.
        val today = LocalDate.now()
        runCatching {
            intervals.plannedWorkouts(s.apiKey, s.athleteId, today.toString(), today.plusDays(6).toString())
        }.fold(
            onSuccess = { built ->
                val fallbackFtp = _state.value.ftp
                val days = built.mapNotNull { w ->
                    val ftp = w.ftp ?: fallbackFtp ?: return@mapNotNull null
                    // The workout's own FTP is used first, then the profile FTP; a workout with
                    // neither is dropped from the week without an error.
                    DayPlan(labelFor(w.dateLocal), w, planRepo.build(w, ftp, s))
                }
                planStore.save(PlanWeek(days.map { it.snapshot() }))  // cache the week
                _state.value = _state.value.copy(loading = false, days = days,
                    error = if (days.isEmpty()) "No planned workouts in the next 7 days." else "")
            },
            onFailure = { _state.value = _state.value.copy(loading = false,
                error = it.message ?: "Fetch failed.") }
        )
    }

    private suspend fun fetchTpWeek() {
        if (!_state.value.tpConnected) {
            _state.value = _state.value.copy(screen = Screen.Settings,
                error = "Connect TrainingPeaks in Settings.")
            return
        }
        _state.value = _state.value.copy(error = "Fetching the next 7 days…", loading = true)
        val s = _state.value.settings
        // Use TrainingPeaks' fuel settings (CHO cap, category, CP) where available and build
        // a plan for each planned workout — same engine as the intervals.icu path.
        runCatching {
            // FTP comes from the TrainingPeaks threshold first, then the Brinobex FTP. If neither
            // exists, the throw ends the whole fetch with its message.
            val cpFtp = runCatching { tpRepo.powerThreshold() }.getOrNull()
                ?: _state.value.ftp
                ?: throw RuntimeException("No FTP — set one on the Brinobex profile or in TrainingPeaks.")
            val synced = runCatching { tpRepo.fuelSettings() }.getOrNull()
            // Each synced field overrides the local setting only when present, so a partial sync
            // keeps the local category or CHO cap.
            val eff = when {
                synced == null -> s
                else -> s.copy(
                    category = synced.category ?: s.category,
                    maxChoPerHour = synced.maxChoPerHour ?: s.maxChoPerHour,
                )
            }
            // A synced CP of zero or below is ignored. For example, a CP of 0 falls back to cpFtp.
            val cp = synced?.cp?.takeIf { it > 0 } ?: cpFtp
            val feedMin = synced?.feedIntervalMin      // athlete's own feed cadence
            val powerMode = synced?.powerMode ?: "np"  // defaults to NP
            // These two calls have no inner fallback, so a failure here ends the whole fetch
            // through the outer failure branch.
            val athleteId = tpRepo.athleteId()
            val today = LocalDate.now()
            val workouts = tpRepo.plannedWorkouts(athleteId, today.toString(), today.plusDays(6).toString())
            workouts.mapNotNull { w ->
                val segs = runCatching { tpRepo.workoutSegments(w.id, cp) }.getOrDefault(emptyList())
                if (segs.isEmpty()) return@mapNotNull null
                // The workout carries cp as its FTP, so the plan and later snapshots use the same
                // threshold.
                val pw = PlannedWorkout(name = w.title, dateLocal = w.dateLocal, ftp = cp, segments = segs)
                DayPlan(labelFor(w.dateLocal), pw,
                    planRepo.build(pw, cp, eff, feedIntervalMin = feedMin, powerMode = powerMode))
            }
        }.fold(
            onSuccess = { days ->
                planStore.save(PlanWeek(days.map { it.snapshot() }))
                _state.value = _state.value.copy(loading = false, days = days,
                    error = if (days.isEmpty()) "No planned workouts in the next 7 days." else "")
            },
            onFailure = { _state.value = _state.value.copy(loading = false,
                error = it.message ?: "TrainingPeaks fetch failed.") }
        )
    }

    private fun DayPlan.snapshot(): PlanSnapshot {
        // t builds up each block's start offset in seconds. For example, blocks of 10 and 20
        // minutes start at 0 and 600 s.
        var t = 0.0
        val snaps = plan.blocks.map { b ->
            val snap = PlanBlockSnap(b.index, t, b.intakeG, b.fuel, b.avgPower, b.capG, b.minutes)
            t += b.minutes * 60.0
            snap
        }
        // Stores the segment count and total segment seconds alongside the block snapshots.
        return PlanSnapshot(workout.name, workout.dateLocal, workout.segments.size,
            workout.segments.sumOf { it.durationS }, snaps)
    }

    private fun labelFor(dateLocal: String): String {
        // The first 10 characters hold the yyyy-MM-dd part of a date-time string; a parse failure
        // returns that text, or "Workout" if it is blank. The pattern is applied in the default
        // locale.
        val day = dateLocal.take(10)
        return runCatching { LocalDate.parse(day).format(DateTimeFormatter.ofPattern("EEE d MMM")) }
            .getOrDefault(day.ifBlank { "Workout" })
    }

    /**
     * Disconnects the service connected in init before the scope is torn down.
     */
    override fun onCleared() { brinobex.disconnect(); super.onCleared() }
}
