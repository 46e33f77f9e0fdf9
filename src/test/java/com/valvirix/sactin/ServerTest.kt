package com.valvirix.sactin

import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.shadows.ShadowToast
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.server.SchoolServer
import java.io.File
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/** Runs each test against the school server stand-in, started once and reset to its seed before each test. */
abstract class ServerTest {
    @Before
    fun resetServer() {
        server.reset()
    }

    /** Runs the main looper until the condition holds, as the server's answers arrive on other threads. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** The fragment the activity's navigation host shows now. */
    fun shown(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun toast(): String? = ShadowToast.getTextOfLatestToast()?.toString()

    /** Asks the stand-in directly, to see what the app stored there. */
    fun serverCall(method: String, path: String, form: String? = null): String {
        val connection = URL(System.getProperty("sactin.base.url") + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        if (form != null) {
            connection.doOutput = true
            connection.outputStream.use { it.write(form.toByteArray()) }
        }
        return (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).use { String(it.readBytes()) }
    }

    companion object {
        val server: SchoolServer by lazy {
            val port = URI(System.getProperty("sactin.base.url")).port
            SchoolServer(File("stubs/server/seed.json"), port).start()
        }
    }
}
