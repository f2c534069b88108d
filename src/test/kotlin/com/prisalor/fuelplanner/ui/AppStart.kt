/*
 * Runs the app's first start as one walkthrough that saves screenshots rather than asserting
 * results. The rule chain runs AppEnv before the Compose rule, so the servers and emptied stores
 * are ready when MainActivity launches. The system property source chooses between two paths: the
 * TrainingPeaks path logs in through the browser, picks that source and goes back, while the
 * intervals.icu path enters a key and athlete id and saves. Each path then waits for its own first
 * workout and captures the week list, that workout's plan and Settings.
 */
package com.prisalor.fuelplanner.ui

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import android.view.PixelCopy
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextReplacement
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The app's start: `mvn -B test -Dtest=AppStart [-Dsource=trainingpeaks]`. Starts the replacement
 * servers, points the stand-in device at them, starts MainActivity, saves the intervals.icu key
 * (or connects TrainingPeaks, playing the browser) through Settings, and saves PNGs of the week
 * list, its first plan and Settings under target/screenshots/.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h1100dp-xhdpi")
class AppStart {
    private val env = AppEnv()
    private val rule = createAndroidComposeRule<MainActivity>()
    /**
     * outerRule(env) wraps the activity rule, so the activity starts after the servers are up and
     * is closed before they stop.
     */
    @get:Rule val chain: RuleChain = RuleChain.outerRule(env).around(rule)
    /**
     * Also prefixes the screenshot names with tp-, so both runs can write to one directory without
     * overwriting each other.
     */
    private val tp = System.getProperty("source") == "trainingpeaks"

    @Test fun start() {
        println("Replacement servers at ${env.servers.baseUrl}")
        rule.onNodeWithText("⚙").performClick()
        if (tp) {
            rule.loginThroughTheBrowser(env)
            // The first node with this text is clicked, since more than one node can show it.
            rule.onAllNodesWithText("TrainingPeaks")[0].performScrollTo().performClick()
            rule.onNodeWithText("←").performScrollTo().performClick()
        } else {
            rule.onNodeWithText("API key").performTextReplacement("test-key")
            rule.onNodeWithText("Athlete ID (i123456)").performTextReplacement("i123456")
            rule.onNodeWithText("Save").performScrollTo().performClick()
        }
        // Each source's data has a different first workout, and waiting for it means the fetch has
        // finished before the first screenshot.
        val first = if (tp) "Tempo Blocks" else "Sweet Spot 3x10"
        rule.waitForText(first)
        shot("week")
        rule.onNodeWithText(first).performClick()
        shot("plan")
        rule.onNodeWithText("←").performClick()
        rule.onNodeWithText("⚙").performClick()
        shot("settings")
    }

    /** PixelCopy of the activity's window (robolectric#8071: captureToImage() times out here). */
    private fun shot(name: String) {
        rule.waitForIdle()
        val window = rule.activity.window
        val bitmap = Bitmap.createBitmap(window.decorView.width, window.decorView.height, Bitmap.Config.ARGB_8888)
        // The copy is delivered through a main-looper handler, and its result callback is empty.
        // Idling that looper on the next line lets the copy finish before the bitmap is written.
        PixelCopy.request(window, bitmap, {}, Handler(Looper.getMainLooper()))
        shadowOf(Looper.getMainLooper()).idle()
        // The screenshot.dir property overrides the target/screenshots default.
        val file = File(System.getProperty("screenshot.dir", "target/screenshots"), (if (tp) "tp-" else "") + "$name.png")
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality value of 100 has no effect on the output.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved $file")
    }
}
