/*
 * Two composables make up the settings card. The class form builds the workout-source picker from
 * the source in the UiState it was given, and tapping an unselected option calls
 * MainViewModel.setSource with that option's string. The ColumnScope extension form builds the
 * intervals.icu credential fields on MutableState values owned by the caller. Typing updates only
 * those states, and the values reach the view model only through saveKey when Save is pressed.
 */
package com.prisalor.fuelplanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Content of the SettingsScreen card: lets the user pick the workout source.
 */
internal class SettingsScreenColumnContent(
    private val state: UiState,
    private val model: MainViewModel
) {
    /**
     * The source is read from the UiState given at construction, so the highlighted button follows
     * whatever state this instance was built with.
     */
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The 14dp padding and 10dp spacing match the credentials column below, so both sections
        // line up inside the card.
        val col0 =
            Modifier.padding(
                14.dp
            )
        Column(
            modifier = col0,
            verticalArrangement = Arrangement.spacedBy(10.dp)
        ) {
            Text(
                text = "Workout source",
                style = MaterialTheme.typography.titleMedium
            )
            val col1 =
                Arrangement.spacedBy(8.dp)
            Column(
                verticalArrangement = col1
            ) {
                // A source matching neither string leaves both buttons outlined, so either one can
                // be tapped to pick it.
                val src =
                    state.settings.source
                // Both buttons share one full-width modifier, so the filled and outlined forms
                // stay the same width.
                val modifier = Modifier.fillMaxWidth()
                // The selected source is shown as a filled button that does nothing when tapped;
                // the other one is outlined and switches the source.
                if ((src == "intervals")) {
                    Button(
                        onClick = {},
                        modifier = modifier
                    ) {
                        Text("Intervals.icu")
                    }
                } else {
                    OutlinedButton(
                        onClick = { model.setSource("intervals") },
                        modifier = modifier
                    ) {
                        Text("Intervals.icu")
                    }
                }
                if ((src == "trainingpeaks")) {
                    Button(
                        onClick = {},
                        modifier = modifier
                    ) {
                        Text("TrainingPeaks")
                    }
                } else {
                    OutlinedButton(
                        onClick = { model.setSource("trainingpeaks") },
                        modifier = modifier
                    ) {
                        Text("TrainingPeaks")
                    }
                }
            }
        }
    }
}

/**
 * apiKey and athleteId are owned by the caller, so typed text lasts only as long as the caller
 * keeps those states.
 */
@Composable
fun ColumnScope.SettingsScreenColumnContent(
    apiKey: MutableState<String>,
    athleteId: MutableState<String>,
    vm: MainViewModel,
) {

    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("intervals.icu", style = MaterialTheme.typography.titleMedium)
        // PasswordVisualTransformation masks only what is displayed; apiKey.value still holds the
        // plain text that saveKey receives.
        OutlinedTextField(
            value = apiKey.value, onValueChange = { apiKey.value = it },
            label = { Text("API key") }, modifier = Modifier.fillMaxWidth(), singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
        // The label only hints at the expected format, and any text typed here is forwarded
        // unchecked.
        OutlinedTextField(
            value = athleteId.value, onValueChange = { athleteId.value = it },
            label = { Text("Athlete ID (i123456)") }, modifier = Modifier.fillMaxWidth(),
            singleLine = true
        )
        Text(
            "Get your key from intervals.icu → Settings → Developer. " +
                "It's stored only on this device.",
            color = MaterialTheme.colorScheme.onSurfaceVariant, fontSize = 12.sp
        )
        // Save passes both fields' current values together, blank ones included.
        Button(onClick = { vm.saveKey(apiKey.value, athleteId.value) }) { Text("Save") }
    }
}
