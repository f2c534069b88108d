/*
 * Tests IntervalsRepo and the HTTP call made through BrinobexSystemService, with AppEnv pointing
 * every request at its local server. The first test fetches a seven-day window and checks the
 * workout names, the expanded repeat segments and how watts are read. The second opens a loopback
 * socket that never replies and checks that the request's own timeout ends the call.
 */
package com.prisalor.fuelplanner.intervals

import com.prisalor.fuel.Segment
import com.prisalor.fuelplanner.brinobex.httpRequest
import com.prisalor.fuelplanner.ui.AppEnv
import io.hammerhead.karooext.BrinobexSystemService
import java.net.InetAddress
import java.net.ServerSocket
import java.time.LocalDate
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeoutOrNull
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** IntervalsRepo over the stand-in device's HTTP against the intervals.icu replacement. */
@RunWith(RobolectricTestRunner::class)
class IntervalsRepoTest {
    /**
     * AppEnv sets brinobex.http.base before each test and clears it after, so requests to
     * intervals.icu reach the local server.
     */
    @get:Rule val env = AppEnv()

    @Test fun plannedWorkoutsExpandRepeatsAndGiveEveryPowerFormInWatts() = runBlocking {
        val today = LocalDate.now()
        // The window runs from today to six days on, seven days inclusive, passed as ISO date
        // strings from LocalDate.toString.
        val week = IntervalsRepo(BrinobexSystemService(env.app))
            .plannedWorkouts("test-key", "i123456", "$today", "${today.plusDays(6)}")
        assertEquals(listOf("Sweet Spot 3x10", "Endurance Tempo", "VO2 5x3", "Recovery Spin"), week.map { it.name })
        // %FTP of the doc's 250 W; the repeat of (90%, 60%) three times.
        val sweetSpot = listOf(Segment(600.0, 125.0, 175.0)) +
            List(3) { listOf(Segment(600.0, 225.0, 225.0), Segment(300.0, 150.0, 150.0)) }.flatten() +
            Segment(300.0, 125.0, 125.0)
        // One warm-up, six repeated segments and one cool-down make eight segments, and equality
        // also needs them in order.
        assertEquals(sweetSpot, week[0].segments)
        // Watts as {value, units: w}, as _power and as a bare number.
        assertEquals(listOf(150.0, 200.0, 160.0), week[1].segments.map { it.startW })
    }

    @Test fun aRequestThatGetsNoReplyFailsAtItsTimeout() {
        // A server that takes the connection and never answers.
        ServerSocket(0, 1, InetAddress.getLoopbackAddress()).use { silent ->
            System.setProperty("brinobex.http.base", "http://127.0.0.1:${silent.localPort}")
            // runCatching turns the thrown exception into the outcome, so its type can be checked
            // instead of failing the test.
            val outcome = runCatching {
                runBlocking {
                    // The 5 s guard returns null rather than throwing, so the assertion passes
                    // only when the 500 ms request timeout ends the call.
                    withTimeoutOrNull(5_000) {
                        BrinobexSystemService(env.app).httpRequest("GET", "https://intervals.icu/api/v1/athlete/i1/events", timeoutMs = 500)
                    }
                }
            }
            assertTrue(outcome.toString(), outcome.exceptionOrNull() is TimeoutCancellationException)
        }
    }
}
