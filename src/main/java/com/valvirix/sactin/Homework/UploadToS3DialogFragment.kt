package com.valvirix.sactin.Homework

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.valvirix.sactin.Api.APIClient
import com.valvirix.sactin.R
import java.net.HttpURLConnection
import java.net.URL

/**
 * Uploads the file at the "file_uri" argument to the storage bucket under "upload_path", with its
 * progress and a Cancel button, and tells the listener the stored file's URL, or that it failed.
 */
class UploadToS3DialogFragment(private val listener: OnDialogClickListener) : DialogFragment() {
    @Volatile
    private var cancelled = false
    private val handler = Handler(Looper.getMainLooper())

    interface OnDialogClickListener {
        fun onUploadComplete(uploaded_path: String)
        fun onUploadError()
        fun onUploadCancelled()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.dialog_upload, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        isCancelable = false
        val progressBar = view.findViewById<ProgressBar>(R.id.progressBar)
        val textViewProgress = view.findViewById<TextView>(R.id.textViewProgress)
        view.findViewById<Button>(R.id.buttonCancel).setOnClickListener {
            cancelled = true
            listener.onUploadCancelled()
            dismiss()
        }
        val fileUri = Uri.parse(requireArguments().getString("file_uri"))
        val url = APIClient.BUCKET_URL + requireArguments().getString("upload_path")
        val resolver = requireContext().contentResolver
        Thread {
            val ok = try {
                val bytes = resolver.openInputStream(fileUri)!!.use { it.readBytes() }
                val connection = URL(url).openConnection() as HttpURLConnection
                connection.requestMethod = "PUT"
                connection.doOutput = true
                connection.setFixedLengthStreamingMode(bytes.size)
                connection.setRequestProperty("Content-Type", resolver.getType(fileUri) ?: "application/octet-stream")
                connection.outputStream.use { out ->
                    var sent = 0
                    while (sent < bytes.size && !cancelled) {
                        val count = minOf(CHUNK, bytes.size - sent)
                        out.write(bytes, sent, count)
                        sent += count
                        val percent = (sent * 100L / bytes.size).toInt()
                        handler.post { progressBar.progress = percent; textViewProgress.text = "$percent %" }
                    }
                }
                connection.responseCode / 100 == 2
            } catch (e: Exception) {
                false
            }
            handler.post {
                if (cancelled) return@post
                if (ok) listener.onUploadComplete(url) else listener.onUploadError()
                dismissAllowingStateLoss()
            }
        }.start()
    }

    companion object {
        private const val CHUNK = 8 * 1024
    }
}
