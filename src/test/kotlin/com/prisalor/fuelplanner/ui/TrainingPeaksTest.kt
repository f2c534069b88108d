/*
 * Drives MainActivity through the TrainingPeaks flows against the local backend started by AppEnv.
 * One flow logs in through the browser: AppEnv.browse follows the connect page to its callback and
 * deliver hands it to the activity. The other flow pairs with a phone: startPairing reads the code
 * from MainViewModel, AppEnv.claim claims it, and pollOnce advances the main looper so the app
 * polls. The assertions read TpStore, SettingsStore and PlanStore directly. Expiry tests restart
 * the servers with an edited pairing_expiry_sec, and the refresh test saves expired tokens before
 * the activity fetches.
 */
package com.prisalor.fuelplanner.ui

import android.os.Looper
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import com.prisalor.fuelplanner.data.PlanStore
import com.prisalor.fuelplanner.data.Settings
import com.prisalor.fuelplanner.data.SettingsStore
import com.prisalor.fuelplanner.data.TpStore
import com.prisalor.fuelplanner.data.TpTokens
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The TrainingPeaks jobs (choosing the source, browser login, phone pairing, the week) through MainActivity against the TrainingPeaks/pairing replacement backend. */
@RunWith(RobolectricTestRunner::class)
class TrainingPeaksTest {
    private val env = AppEnv()
    private val rule = createAndroidComposeRule<MainActivity>()
    @get:Rule val chain: RuleChain = RuleChain.outerRule(env).around(rule)

    /**
     * Reads the saved tokens by blocking on the store, so the tests can compare them between UI
     * steps.
     */
    private fun tokens() = runBlocking { TpStore(env.app).current() }

    @Test fun browserLoginThenTheSourceFetchListsTheTrainingPeaksWeek() {
        rule.onNodeWithText("⚙").performClick()
        // A callback carrying tp_error (the connect page without its platform) saves nothing.
        rule.deliver(env.browse("https://tp-backend.example/api/tp/connect"))
        // The callback is handled off the test thread. The sleep between two idles gives it time
        // to run, so an empty TpTokens means nothing was saved, not that nothing was saved yet.
        rule.waitForIdle(); Thread.sleep(300); rule.waitForIdle()
        assertEquals(TpTokens(), tokens())

        rule.loginThroughTheBrowser(env)
        rule.onAllNodesWithText("TrainingPeaks")[0].performScrollTo().performClick()
        rule.onNodeWithText("←").performScrollTo().performClick()
        rule.waitForText("Tempo Blocks")
        // Picking the source is also written to settings as the string trainingpeaks.
        assertEquals("trainingpeaks", runBlocking { SettingsStore(env.app).settings.first().source })
        rule.onNodeWithText("Endurance 90").assertExists()
        rule.onNodeWithText("Unstructured Ride").assertDoesNotExist()  // no structure: left out

        val week = PlanStore(env.app).load().plans
        assertEquals(listOf("Tempo Blocks", "Endurance 90"), week.map { it.name })
        // Repeats expanded: warm-up, 3 × 2 steps, cool-down.
        assertEquals(8 to 3600.0, week[0].stepCount to week[0].totalDurationS)
        // Synced settings: 20-min feeds, 90 g/hr cap (30 g a block), CP 260 (65% = 169 W).
        assertEquals(listOf(20.0, 20.0, 20.0), week[0].blocks.map { it.durationMin })
        // 90 g/hr × 20 min / 60 gives 30 g per block.
        assertEquals(listOf(30.0, 30.0, 30.0), week[0].blocks.map { it.capG })
        // 65% of 260 gives 169 W.
        assertEquals(169.0, week[1].blocks[0].powerW, 1e-9)

        rule.onNodeWithText("⚙").performClick()
        rule.onNodeWithText("Disconnect").performScrollTo().performClick()
        rule.waitForText("Log in to load your TrainingPeaks workouts.")
        // Disconnecting clears the saved tokens as well as the screen.
        assertFalse(tokens().isConnected)
    }

    private fun startPairing(): String {
        rule.onNodeWithText("⚙").performClick()
        rule.onNodeWithText("Connect via StemNotes").performScrollTo().performClick()
        // The view model is read from the activity's own store, the same instance the screen uses,
        // to get the code directly.
        val vm = ViewModelProvider(rule.activity)[MainViewModel::class.java]
        // The "…" placeholder disappears once the code has arrived, which is why pairCode is not
        // null on the next line.
        rule.waitUntil(10_000) { rule.onAllNodesWithText("…").fetchSemanticsNodes().isEmpty() }
        return vm.state.value.pairCode!!.also { rule.onNodeWithText(it).assertExists() }
    }

    private fun pollOnce() {
        // Advances the main looper's clock by 3 s so that delayed work due by then runs. The real
        // sleep then lets HTTP replies on the device's worker threads come back before the UI
        // settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        Thread.sleep(300); rule.waitForIdle()
    }

    @Test fun pairingShowsTheCodeAndAClaimConnectsAndFetches() {
        runBlocking { SettingsStore(env.app).update { Settings(source = "trainingpeaks") } }
        val code = startPairing()
        // The server accepts the claim, and only the app's next poll can pick it up.
        assertEquals(200, env.claim(code))
        pollOnce()
        rule.waitForText("Connected.")
        rule.onNodeWithText("←").performScrollTo().performClick()
        rule.waitForText("Tempo Blocks")
    }

    @Test fun cancelStopsThePolling() {
        val code = startPairing()
        rule.onNodeWithText("Cancel").performScrollTo().performClick()
        rule.onNodeWithText("Connect via StemNotes").assertExists()
        // The claim still reaches the server, but after Cancel the two polls must not fetch
        // tokens.
        env.claim(code)
        pollOnce(); pollOnce()
        assertFalse(tokens().isConnected)
    }

    @Test fun pairingTimesOutAtTheCodesExpiry() {
        // Every data file is rewritten with this edit, so the text must match exactly, spacing
        // included, or the expiry stays at 600.
        env.startServers { it.replace("\"pairing_expiry_sec\": 600", "\"pairing_expiry_sec\": 5") }
        startPairing()
        // Two polls move the looper 6 s on, past the 5 s expiry.
        pollOnce(); pollOnce()
        rule.onNodeWithText("←").performScrollTo().performClick()
        rule.waitForText("Pairing timed out — try again.")
    }

    @Test fun aNewCodeAfterACancelKeepsItsOwnExpiry() {
        env.startServers { it.replace("\"pairing_expiry_sec\": 600", "\"pairing_expiry_sec\": 4") }
        startPairing()
        // The second code is issued at least 2 s after this time, so its 4 s expiry ends later
        // than the first code's.
        val firstCodeAt = System.currentTimeMillis()
        rule.onNodeWithText("Cancel").performScrollTo().performClick()
        Thread.sleep(2_000)
        rule.onNodeWithText("←").performScrollTo().performClick()
        val code = startPairing()
        // The next poll comes past the first code's 4 s and within the new code's.
        Thread.sleep(firstCodeAt + 4_500 - System.currentTimeMillis())
        pollOnce()
        // An unchanged code shows that the expiry is tracked for each code, not carried over from
        // the cancelled one.
        assertEquals(code, ViewModelProvider(rule.activity)[MainViewModel::class.java].state.value.pairCode)
    }

    @Test fun expiredAccessTokenIsRefreshedBeforeUse() {
        // With platform given, the callback carries tp_access and tp_refresh instead of tp_error.
        val callback = env.browse("https://tp-backend.example/api/tp/connect?platform=brinobex")
        val access = callback.getQueryParameter("tp_access")!!
        // After this the server rejects the access token just issued, so the fetch can only
        // succeed after a refresh.
        env.servers.expireAccessTokens()
        runBlocking {
            // The tokens are saved straight to the store with no login, and the source is set so
            // the activity fetches from TrainingPeaks.
            TpStore(env.app).save(access, callback.getQueryParameter("tp_refresh")!!, 30)
            SettingsStore(env.app).update { Settings(source = "trainingpeaks") }
        }
        rule.waitForText("Tempo Blocks")
        // A different access token after the week loads shows that the refresh replaced it.
        assertNotEquals(access, tokens().accessToken)
    }
}
