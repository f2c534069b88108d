/*
 * Drives MainActivity against the local intervals.icu server started by AppEnv and checks both the
 * screen and the stores. One test enters a key, lists the week, opens a plan and reads back the
 * saved week from PlanStore. Others write settings straight into SettingsStore and check what the
 * app does with them: a low carbohydrate cap, a rejected key followed by disconnecting, and a
 * one-off HttpServer whose workout has no FTP and an unreadable date.
 */
package com.prisalor.fuelplanner.ui

import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import com.prisalor.fuelplanner.data.PlanStore
import com.prisalor.fuelplanner.data.Settings
import com.prisalor.fuelplanner.data.SettingsStore
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The app's intervals.icu jobs (opening, settings, the week, a plan, the saved week) through MainActivity against the intervals.icu replacement (athlete i123456, key test-key). */
@RunWith(RobolectricTestRunner::class)
class IntervalsWeekTest {
    private val env = AppEnv()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * AppEnv must run before the activity starts, so the stores are emptied and the server address
     * is set first.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(env).around(rule)

    @Test fun savedKeyListsTheWeekOpensAPlanAndSavesTheWeek() {
        // With no key saved, the week shows the connect prompt, and FTP comes from the profile of
        // 250 W that AppEnv sets.
        rule.onNodeWithText("Connect intervals.icu to see your planned workouts.").assertIsDisplayed()
        rule.onNodeWithText("FTP from Brinobex profile: 250 W").assertIsDisplayed()
        rule.onNodeWithText("⚙").performClick()
        rule.onNodeWithText("API key").performTextReplacement("test-key")
        rule.onNodeWithText("Athlete ID (i123456)").performTextReplacement("i123456")
        rule.onNodeWithText("Save").performScrollTo().performClick()
        // The week's four workouts (the note and the workout nine days ahead are not in it).
        rule.waitForText("Recovery Spin")
        listOf("Sweet Spot 3x10", "Endurance Tempo", "VO2 5x3").forEach { rule.onNodeWithText(it).assertExists() }
        // 45 min at 55% of 250 W: 0.40 CHO at 137.5 W, 47.4 g/hr, scaled by 0.25 (under an hour, IF < 0.75).
        rule.onNodeWithText("9 g · 12 g/hr · 0h 45m").assertExists()

        rule.onNodeWithText("Recovery Spin").performScrollTo().performClick()
        rule.onNodeWithText("0:00–0:30").assertExists()
        rule.onNodeWithText("0:30–0:45").assertExists()
        // 11.86 g/hr × 0.5 h gives 5.9 g for the first block; × 0.25 h gives 3.0 g for the second.
        rule.onNodeWithText("5.9 g").assertExists()
        rule.onNodeWithText("3.0 g").assertExists()
        // Both blocks run at 137.5 W, which is shown rounded as 138.
        rule.onAllNodesWithText("138 W").assertCountEquals(2)
        rule.onAllNodesWithText("55% FTP").assertCountEquals(2)
        rule.onAllNodesWithText("Bar").assertCountEquals(2)

        val week = PlanStore(env.app).load().plans
        assertEquals(listOf("Sweet Spot 3x10", "Endurance Tempo", "VO2 5x3", "Recovery Spin"), week.map { it.name })
        // Sweet Spot: warm-up, 3 × 2 repeated steps, cool-down.
        assertEquals(8 to 3600.0, week[0].stepCount to week[0].totalDurationS)
        val blocks = week[3].blocks
        // The 45 minutes split into one full 30-min block starting at 0 s and a 15-min remainder
        // starting at 1800 s.
        assertEquals(listOf(0.0, 1800.0), blocks.map { it.startS })
        assertEquals(listOf(30.0, 15.0), blocks.map { it.durationMin })
        assertEquals(listOf("Bar", "Bar"), blocks.map { it.label })
    }

    @Test fun autoFetchWithAKeyWarnsOfGramsThatCannotBePreloaded() {
        // Settings are written straight to the store and no Save is clicked. With a cap of 10
        // g/hr, a 30-min block holds 5 g and a 15-min block 2.5 g.
        runBlocking { SettingsStore(env.app).update { Settings(apiKey = "test-key", athleteId = "i123456", maxChoPerHour = 10.0) } }
        rule.waitForText("Recovery Spin")
        rule.onNodeWithText("Recovery Spin").performScrollTo().performClick()
        // Caps of 5 g and 2.5 g against 5.9 g and 3.0 g: 0.5 g carried back, 1.4 g left over.
        rule.onNodeWithText("1 g can't be pre-loaded in time — top up before the ride.").assertExists()
    }

    @Test fun failedFetchDisconnectAndABlankKey() {
        runBlocking { SettingsStore(env.app).update { it.copy(apiKey = "wrong-key", athleteId = "i123456") } }
        // The server rejects wrong-key, and its 401 reply text appears on the week screen.
        rule.waitForText("intervals.icu 401: Unauthorized: unknown athlete or API key")
        rule.onNodeWithText("⚙").performClick()
        // Settings still shows Connected after the failed fetch, because the key itself stays
        // saved.
        rule.onNodeWithText("Connected").assertIsDisplayed()
        rule.onNodeWithText("Disconnect").performClick()
        rule.waitForText("Connect intervals.icu to see your planned workouts.")
        // Refreshing with no key opens Settings, shown by its Workout source heading; going back
        // then shows the add-key prompt.
        rule.onNodeWithText("⟳").performClick()
        rule.onNodeWithText("Workout source").assertIsDisplayed()
        rule.onNodeWithText("←").performClick()
        rule.onNodeWithText("Add your intervals.icu API key in Settings.").assertIsDisplayed()
    }

    @Test fun workoutWithoutFtpTakesTheProfileFtpAndAnUnparsableDateIsItsOwnLabel() {
        // The workout has no FTP field, its power is a bare 250, and its date is "soon", which
        // cannot be parsed.
        val reply = """[{"category":"WORKOUT","name":"No FTP","start_date_local":"soon",
            "workout_doc":{"steps":[{"duration":1800,"power":250}]}}]""".toByteArray()
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/") { ex -> ex.sendResponseHeaders(200, reply.size.toLong()); ex.responseBody.use { it.write(reply) } }
            start()
        }
        // This overrides the base address that AppEnv set, so the fetch reaches this server;
        // AppEnv clears the property after the test.
        System.setProperty("brinobex.http.base", "http://127.0.0.1:${server.address.port}")
        runBlocking { SettingsStore(env.app).update { it.copy(apiKey = "any") } }
        rule.waitForText("soon")
        rule.onNodeWithText("No FTP").performClick()
        // 250 W against the profile FTP of 250 W gives 100%.
        rule.onNodeWithText("100% FTP").assertExists()
        server.stop(0)
    }
}
