package com.prisalor.fuelplanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/**
 * Content of the SettingsScreen card: lets the user pick the workout source.
 */
internal class SettingsScreenColumnContent(
    private val state: UiState,
    private val model: MainViewModel
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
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
            // The buttons sit 8dp apart, tighter than the 10dp between the title and the group.
            val col1 =
                Arrangement.spacedBy(8.dp)
            Column(
                verticalArrangement = col1
            ) {
                // Only the exact strings "intervals" and "trainingpeaks" count as selected. Any
                // other value, including an empty one, leaves both buttons outlined and tappable.
                val src =
                    state.settings.source
                // One modifier is shared by all four buttons so each spans the full width whatever
                // its label length.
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
