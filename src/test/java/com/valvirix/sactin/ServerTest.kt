package com.valvirix.sactin

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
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
import java.time.Duration

/** Runs each test against the school server stand-in, started once and reset to its seed before each test. */
abstract class ServerTest {
    /**
     * The stand-in is started once for the whole run and kept as a plain Runnable that resets it, so
     * that tests in another Robolectric sandbox (another class loader) reset the same server.
     */
    @Before
    fun resetServer() {
        val reset = System.getProperties().getOrPut("sactin.stub.reset") {
            val server = SchoolServer(File("stubs/server/seed.json"), URI(System.getProperty("sactin.base.url")).port).start()
            Runnable { server.reset() }
        }
        (reset as Runnable).run()
    }

    /** Runs the main looper, and its clock, until the condition holds, as the server's answers arrive on other threads. */
    fun idleUntil(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return
            Thread.sleep(10)
        }
        fail("timed out")
    }

    /** Runs the main looper for half a second, for late answers that leave nothing on screen to wait for. */
    fun idleAWhile() {
        val end = System.currentTimeMillis() + 500
        idleUntil { System.currentTimeMillis() > end }
    }

    /** Carries out the screen change just asked for at once, before any answer from the server is handled. */
    fun changeScreenNow(activity: FragmentActivity) =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.executePendingTransactions()

    /** The fragment the activity's navigation host shows now. */
    fun shown(activity: FragmentActivity): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.navHostFragment)!!.childFragmentManager.primaryNavigationFragment!!

    fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /** Whether the view, or one inside it, shows the text (a Snackbar's, say). */
    fun hasText(view: View, text: String): Boolean =
        (view is TextView && view.text.toString() == text) || (view is ViewGroup && (0 until view.childCount).any { hasText(view.getChildAt(it), text) })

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
}
