/*
 * Copies the bytes at the given URL into a file in the public downloads folder on a background
 * thread. Percentage progress is posted to the bar on the UI thread. When the copy ends, a success
 * or failure toast is shown and the activity finishes.
 */
package com.valvirix.sactin.eLearn.student

import android.os.Bundle
import android.os.Environment
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.valvirix.sactin.R
import es.dmoral.toasty.Toasty
import java.io.File
import java.net.URL

/** Downloads the "url" extra into the device's downloads as "filename", showing its progress, then closes. */
class DownloadActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_download)
        // Both extras are required: a missing one throws here before anything is shown.
        val url = intent.getStringExtra("url")!!
        val fileName = intent.getStringExtra("filename")!!
        findViewById<TextView>(R.id.textViewFileName).text = fileName
        val progressBar = findViewById<ProgressBar>(R.id.progressBar)
        // mkdirs makes sure the downloads folder exists; a file already there with the same name
        // is overwritten by outputStream.
        val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).apply { mkdirs() }
        val file = File(dir, fileName)
        Thread {
            val ok = try {
                val connection = URL(url).openConnection()
                val length = connection.contentLength
                connection.getInputStream().use { input ->
                    file.outputStream().use { output ->
                        val buffer = ByteArray(8 * 1024)
                        // A Long total keeps total * 100 from overflowing Int on large files; for
                        // example, 8192 bytes of a 20000-byte file gives 819200 / 20000 = 40
                        // percent.
                        var total = 0L
                        var count = input.read(buffer)
                        while (count != -1) {
                            output.write(buffer, 0, count)
                            total += count
                            // contentLength is -1 when the server sends no length, so the bar is
                            // left untouched rather than dividing by it.
                            if (length > 0) {
                                val percent = (total * 100 / length).toInt()
                                runOnUiThread { progressBar.isIndeterminate = false; progressBar.progress = percent }
                            }
                            count = input.read(buffer)
                        }
                    }
                }
                true
            } catch (e: Exception) {
                // Any failure, including a malformed URL, removes the partial file so no truncated
                // copy is left.
                file.delete()
                false
            }
            runOnUiThread {
                if (ok) Toasty.success(this, "Downloaded " + file.name, Toast.LENGTH_SHORT, true).show()
                else Toasty.error(this, "Download failed", Toast.LENGTH_SHORT, true).show()
                finish()
            }
        }.start()
    }
}
