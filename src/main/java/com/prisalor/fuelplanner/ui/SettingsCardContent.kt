/*
 * Renders the TrainingPeaks connection card from a UiState snapshot and passes button clicks to
 * MainViewModel. The card shows one of three layouts: connected, pairing in progress, or not
 * connected. It keeps no state of its own and only reads tpConnected, pairing and pairCode. Any
 * change to the card comes from the view model supplying a new state.
 */
package com.prisalor.fuelplanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Stateless: everything shown comes from state, and every action goes through vm.
 */
@Composable
fun SettingsCardContent(state: UiState, vm: MainViewModel) {
    Column(
        Modifier.padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Text("TrainingPeaks", style = MaterialTheme.typography.titleMedium)
        Text(
            if (state.tpConnected) "Connected." else "Log in to load your TrainingPeaks workouts.",
            fontSize = 13.sp,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        // tpConnected is checked before pairing, so if both are true the connected layout wins and
        // the pairing code is hidden.
        if (state.tpConnected) {
            OutlinedButton(onClick = { vm.disconnectTrainingPeaks() }) { Text("Disconnect") }
        } else if (state.pairing) {
            // Pairing in progress: show the code the user enters in the StemNotes app.
            Text(
                "In the StemNotes app: Settings → Connect Brinobex, then enter this code:",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // pairCode may still be null while pairing is true, and an ellipsis is shown in that
            // case.
            Text(state.pairCode ?: "…", style = MaterialTheme.typography.headlineMedium)
            Text(
                "Waiting for your phone…",
                fontSize = 12.sp,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            // Cancel only calls cancelPairing, and the state the view model then provides decides
            // which branch appears.
            OutlinedButton(
                onClick = { vm.cancelPairing() },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Cancel") }
        } else {
            // Not connected: connect through the phone app, or log in directly.
            Button(
                onClick = { vm.connectViaPhone() },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Connect via StemNotes") }
            OutlinedButton(
                onClick = { vm.connectTrainingPeaks() },
                modifier = Modifier.fillMaxWidth()
            ) { Text("Enter email and password") }
        }
    }
}
