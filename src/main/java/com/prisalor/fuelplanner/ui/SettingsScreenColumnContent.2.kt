package com.prisalor.fuelplanner.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * The caller owns both states, so the typed text lasts as long as the caller keeps them, not this
 * content.
 */
@Composable
fun ColumnScope.SettingsScreenColumnContent(
    apiKey: MutableState<String>,
    athleteId: MutableState<String>,
    vm: MainViewModel,
) {

    Column(Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("intervals.icu", style = MaterialTheme.typography.titleMedium)
        // The mask changes only what is drawn; apiKey.value still holds the plain key.
        OutlinedTextField(
            value = apiKey.value, onValueChange = { apiKey.value = it },
            label = { Text("API key") }, modifier = Modifier.fillMaxWidth(), singleLine = true,
            visualTransformation = PasswordVisualTransformation()
        )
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
        // Typing only updates the caller's state. Nothing reaches vm until this press, which
        // passes both values exactly as typed.
        Button(onClick = { vm.saveKey(apiKey.value, athleteId.value) }) { Text("Save") }
    }
}
