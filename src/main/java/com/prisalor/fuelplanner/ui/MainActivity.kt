/*
 * Shows the app's Compose UI and catches the TrainingPeaks login callback. MainActivity checks
 * every launch intent and every new intent for the callback link, and saves the returned tokens
 * through TpStore when there is no error. FuelPlannerApp reads MainViewModel's state and picks one
 * of three screens from state.screen; the Plan and Settings screens route system Back to the
 * workout list. All screens share ScreenScaffold, which gives a scrolling column with a title row.
 * The Plan screen works out each block's clock times from the running sum of block minutes.
 */
package com.prisalor.fuelplanner.ui

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.lifecycleScope
import com.prisalor.fuel.Block
import com.prisalor.fuel.FuelPlan
import com.prisalor.fuelplanner.data.TpStore
import com.prisalor.fuelplanner.trainingpeaks.TpAuth
import kotlin.math.roundToInt
import kotlinx.coroutines.launch

/** The app's start; it also takes the TrainingPeaks login's fuelplanner://tp-callback deep link. */
class MainActivity : ComponentActivity() {
    /**
     * viewModels() keeps one MainViewModel across configuration changes, and this same instance is
     * passed to every screen.
     */
    private val vm: MainViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Handling the callback here covers a cold start where the deep link itself launched the
        // activity.
        takeTpCallback(intent)
        setContent { MaterialTheme { Surface { FuelPlannerApp(vm) } } }
    }

    /**
     * When the link reaches an existing instance, it arrives here instead of in onCreate;
     * setIntent isn't called, so the new intent is passed on explicitly.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        takeTpCallback(intent)
    }

    // A callback carrying tp_error saves nothing.
    private fun takeTpCallback(intent: Intent?) {
        // Returns quietly on a null intent, an intent without data, or any URI that isn't the
        // callback.
        val uri = intent?.data?.takeIf { TpAuth.isCallback(it) } ?: return
        val r = TpAuth.parseCallback(uri) ?: return
        // The save runs in a coroutine on applicationContext, so the store doesn't hold the
        // activity; lifecycleScope cancels the coroutine if the activity is destroyed first.
        if (r.error == null) lifecycleScope.launch { TpStore(applicationContext).save(r.access, r.refresh, r.expiresInSec) }
    }
}

@Composable
fun FuelPlannerApp(vm: MainViewModel) {
    // collectAsState recomposes this tree each time vm.state emits a new UiState.
    val state by vm.state.collectAsState()
    // Binding s lets the Plan branch read its index without a cast.
    when (val s = state.screen) {
        is Screen.Workouts -> WorkoutsScreen(state, vm)
        is Screen.Plan -> { BackHandler { vm.openWorkouts() }; PlanScreen(state, s.index, vm) }
        is Screen.Settings -> { BackHandler { vm.openWorkouts() }; SettingsScreen(state, vm) }
    }
}

@Composable
private fun ScreenScaffold(title: String, onBack: (() -> Unit)? = null, actions: @Composable () -> Unit = {}, content: @Composable () -> Unit) {
    // verticalScroll comes before padding, so the padding scrolls with the content instead of
    // staying fixed.
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The back arrow is drawn only when onBack is given; the workout list passes none.
            if (onBack != null) IconButton(onClick = onBack) { Text("←") }
            Text(title, style = MaterialTheme.typography.titleLarge)
            // The weighted Spacer pushes the actions to the right end of the title row.
            Spacer(Modifier.weight(1f))
            actions()
        }
        content()
    }
}

@Composable
private fun WorkoutsScreen(state: UiState, vm: MainViewModel) {
    ScreenScaffold("This week", actions = {
        IconButton(onClick = { vm.fetchWeek() }) { Text("⟳") }
        IconButton(onClick = { vm.openSettings() }) { Text("⚙") }
    }) {
        // Where the FTP used for the plans comes from.
        Text(
            state.ftp?.let { "FTP from Brinobex profile: $it W" } ?: "Reading FTP from profile…",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp,
        )
        if (!state.settings.isConnected) {
            Text("Connect intervals.icu to see your planned workouts.", fontSize = 14.sp)
            Button(onClick = { vm.openSettings() }) { Text("Open settings") }
        }
        if (state.error.isNotBlank()) {
            Text(state.error, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
        // The index passed to openPlan is the position in state.days, which PlanScreen later looks
        // up again.
        state.days.forEachIndexed { i, d ->
            WorkoutCard(d) { vm.openPlan(i) }
        }
    }
}

@Composable
private fun WorkoutCard(day: DayPlan, onClick: () -> Unit) {
    // A zero-length plan shows 0 g/hr instead of dividing by zero; for example, 90 g over 120
    // minutes gives 90 / 2.0 = 45 g/hr.
    val perHr = if (day.plan.totalMinutes > 0.0) day.plan.totalIntakeG / (day.plan.totalMinutes / 60.0) else 0.0
    Card(Modifier.fillMaxWidth().clickable(onClick = onClick)) {
        Column(Modifier.padding(14.dp)) {
            Text(day.label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Text(day.workout.name, style = MaterialTheme.typography.titleMedium)
            // Minutes are rounded once and then split, so 95.4 becomes 95 and shows as "1h 35m".
            Text("${day.plan.totalIntakeG.roundToInt()} g · ${perHr.roundToInt()} g/hr · ${day.plan.totalMinutes.roundToInt() / 60}h ${day.plan.totalMinutes.roundToInt() % 60}m",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}

@Composable
private fun PlanScreen(state: UiState, index: Int, vm: MainViewModel) {
    // getOrNull is used because the days list can be refreshed after the index was chosen, which
    // would leave the index out of range.
    val day = state.days.getOrNull(index)
    val title = day?.workout?.name ?: "Plan"
    ScreenScaffold(title, onBack = { vm.openWorkouts() }) {
        // The labelled return leaves only the content lambda, so the title row still shows.
        if (day == null) { Text("Plan unavailable — go back and refresh."); return@ScreenScaffold }
        PlanSummary(day.plan, day.label)
        // timeline
        var t = 0.0
        // t adds up block lengths, so each block starts where the last one ended: blocks of 10 and
        // 20 minutes show 0:00–0:10 and 0:10–0:30. It is a plain local, rebuilt on each
        // recomposition.
        day.plan.blocks.forEach { b ->
            val start = t; t += b.minutes
            BlockRow(b, start, t)
        }
        // The 0.5 g threshold hides shortfalls that would show as "0 g".
        if (day.plan.unmeetableG > 0.5) {
            Text("${day.plan.unmeetableG.roundToInt()} g can't be pre-loaded in time — top up before the ride.",
                color = MaterialTheme.colorScheme.error, fontSize = 13.sp)
        }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(12.dp)) {
                Text("Amounts are grams of carbohydrate per block.", fontSize = 13.sp)
            }
        }
    }
}

@Composable
private fun SettingsScreen(state: UiState, vm: MainViewModel) {
    // remember is keyed on the stored value, so local edits last until the saved key changes, and
    // then the field resets to it.
    val apiKey = remember(state.settings.apiKey) { mutableStateOf(state.settings.apiKey) }
    val athleteId = remember(state.settings.athleteId) { mutableStateOf(state.settings.athleteId) }
    ScreenScaffold("Settings", onBack = { vm.openWorkouts() }) {
        // This overload gets the state and the view model, and its result is called with the
        // Card's ColumnScope receiver.
        Card(Modifier.fillMaxWidth()) { SettingsScreenColumnContent(state, vm)(this) }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp)) {
                Text("intervals.icu", style = MaterialTheme.typography.titleMedium)
                Text(if (state.settings.isConnected) "Connected" else "Not connected",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                if (state.settings.isConnected) {
                    // Disconnect goes through saveKey with both fields blank; there is no separate
                    // disconnect call.
                    TextButton(onClick = { vm.saveKey("", "") }) { Text("Disconnect") }
                }
            }
        }
        // This overload gets the local editable states, not the saved settings.
        Card(Modifier.fillMaxWidth()) { SettingsScreenColumnContent(apiKey, athleteId, vm) }
        Card(Modifier.fillMaxWidth()) { SettingsCardContent(state, vm) }
        Card(Modifier.fillMaxWidth()) {
            Column(Modifier.padding(14.dp)) {
                Text("This week", style = MaterialTheme.typography.titleMedium)
                Text("${state.days.size} workouts loaded",
                    color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
                Button(onClick = { vm.fetchWeek() }) { Text("Refresh") }
            }
        }
    }
}

@Composable
private fun PlanSummary(plan: FuelPlan, label: String) {
    // Same per-hour formula and zero guard as WorkoutCard.
    val perHr = if (plan.totalMinutes > 0.0) plan.totalIntakeG / (plan.totalMinutes / 60.0) else 0.0
    Card(Modifier.fillMaxWidth()) {
        Column(Modifier.padding(14.dp)) {
            Text(label, color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            Text("${plan.totalIntakeG.roundToInt()} g total · ${perHr.roundToInt()} g/hr · " +
                "${plan.totalMinutes.roundToInt() / 60}h ${plan.totalMinutes.roundToInt() % 60}m",
                color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 13.sp)
        }
    }
}

@Composable
private fun BlockRow(b: Block, startMin: Double, endMin: Double) {
    Card(Modifier.fillMaxWidth()) {
        Row(Modifier.fillMaxWidth().padding(horizontal = 14.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Column {
                Text("${timeLabel(startMin)}–${timeLabel(endMin)}", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
                Text("${b.avgPower.roundToInt()} W", fontWeight = FontWeight.Medium)
                // Intensity is a fraction of FTP, so 0.756 shows as 76%.
                Text("${((b.intensity) * 100).roundToInt()}% FTP", color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp)
            }
            Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                // Rounds to one decimal: 12.34 × 10 = 123.4, which rounds to 123 and shows as
                // 12.3.
                Text("${(b.intakeG * 10).roundToInt() / 10.0} g", fontWeight = FontWeight.Medium)
                Text(b.fuel, color = MaterialTheme.colorScheme.primary, fontSize = 13.sp)
            }
        }
    }
}

/**
 * Hours are not padded and minutes are padded to two digits, so 75.6 rounds to 76 and shows as
 * "1:16".
 */
private fun timeLabel(min: Double): String { val m = min.roundToInt(); return "${m / 60}:${(m % 60).toString().padStart(2, '0')}" }
