package com.prisalor.fuelplanner.ui

import android.app.Application
import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.junit4.AndroidComposeTestRule
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import androidx.test.platform.app.InstrumentationRegistry
import com.prisalor.fuelplanner.data.PlanStore
import com.prisalor.fuelplanner.data.Settings
import com.prisalor.fuelplanner.data.SettingsStore
import com.prisalor.fuelplanner.data.TpStore
import io.hammerhead.karooext.BrinobexDevice
import io.hammerhead.karooext.models.UserProfile
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.nio.file.Files
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource
import org.robolectric.Shadows.shadowOf
import stubs.servers.ReplacementServers

/**
 * The replacement servers started in-process with the stand-in device pointed at them, and the
 * app's stores emptied, before the activity starts.
 */
class AppEnv : ExternalResource() {
    lateinit var servers: ReplacementServers
    val app: Application get() = ApplicationProvider.getApplicationContext()

    public override fun before() {
        // The view-model factory keeps the first test's Application in a static; each test has its own.
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        startServers()
        BrinobexDevice.profile = UserProfile(ftp = 250)
        runBlocking { TpStore(app).clear(); SettingsStore(app).update { Settings() } }
        PlanStore(app).clear()
    }

    /** (Re)starts the servers on the data files, each edited by [tweak] when given. */
    fun startServers(tweak: ((String) -> String)? = null) {
        if (::servers.isInitialized) servers.stop()
        val data = File("stubs/data")
        val dir = if (tweak == null) data else Files.createTempDirectory("data").toFile().also { d ->
            data.listFiles()!!.forEach { File(d, it.name).writeText(tweak(it.readText())) }
        }
        servers = ReplacementServers.start(0, dir)
        System.setProperty("brinobex.http.base", servers.baseUrl)
    }

    public override fun after() {
        servers.stop()
        System.clearProperty("brinobex.http.base")
    }

    /** Plays the browser: requests [url] (host mapped), keeps the redirect and returns its Location. */
    fun browse(url: String): Uri = call("GET", BrinobexDevice.mapped(url)).getHeaderField("Location").let(Uri::parse)

    /** Plays the phone: claims the pairing [code]. */
    fun claim(code: String) = call("POST", servers.baseUrl + "/api/dorvinix/claim", """{"code":"$code"}""").responseCode

    private fun call(method: String, url: String, body: String? = null) =
        (URI(url).toURL().openConnection() as HttpURLConnection).apply {
            instanceFollowRedirects = false
            requestMethod = method
            if (body != null) { doOutput = true; outputStream.use { it.write(body.toByteArray()) } }
            responseCode
        }
}

/** Hands [uri] to the running activity as a VIEW intent, as the browser does with the callback. */
fun AndroidComposeTestRule<*, MainActivity>.deliver(uri: Uri) = runOnUiThread {
    InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, Intent(Intent.ACTION_VIEW, uri))
}

/** On Settings: "Enter email and password", then plays the browser on the page the app opened. */
fun AndroidComposeTestRule<*, MainActivity>.loginThroughTheBrowser(env: AppEnv) {
    onNodeWithText("Enter email and password").performScrollTo().performClick()
    waitForIdle()
    deliver(env.browse(shadowOf(env.app).nextStartedActivity.dataString!!))
    waitForText("Connected.")
}

fun ComposeTestRule.waitForText(text: String, substring: Boolean = false) =
    waitUntil(10_000) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
