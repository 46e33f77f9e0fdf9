package com.valvirix.sactin

import android.os.Looper
import org.junit.Assert.fail
import org.junit.Before
import org.robolectric.Shadows.shadowOf
import stubs.server.SchoolServer
import java.io.File
import java.net.URI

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

    companion object {
        val server: SchoolServer by lazy {
            val port = URI(System.getProperty("sactin.base.url")).port
            SchoolServer(File("stubs/server/seed.json"), port).start()
        }
    }
}
