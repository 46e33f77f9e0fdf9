// Plain stand-in for the PDF viewer (com.github.barteksc.pdfviewer): the served one renders through
// native Pdfium built for Android, which cannot load here. It reads the file's page count, keeps the
// current page, and calls the listeners on load and on jumpTo; it draws the page number, not the page.
package com.github.barteksc.pdfviewer

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener
import com.github.barteksc.pdfviewer.util.FitPolicy

class PDFView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var pageCount = 0
        private set
    var currentPage = 0
        private set
    private var onPageChangeListener: OnPageChangeListener? = null
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.DKGRAY; textSize = 48f; textAlign = Paint.Align.CENTER }

    fun fromUri(uri: Uri) = Configurator(uri)

    /** Moves to the page, kept within the document, and reports it. */
    fun jumpTo(page: Int) {
        if (pageCount == 0) return
        currentPage = page.coerceIn(0, pageCount - 1)
        invalidate()
        onPageChangeListener?.onPageChanged(currentPage, pageCount)
    }

    override fun onDraw(canvas: Canvas) {
        if (pageCount > 0) canvas.drawText("${currentPage + 1} / $pageCount", width / 2f, height / 2f, paint)
    }

    inner class Configurator(private val uri: Uri) {
        private var defaultPage = 0
        private var onLoad: OnLoadCompleteListener? = null
        private var onPageChange: OnPageChangeListener? = null

        fun enableSwipe(enable: Boolean) = this
        fun swipeHorizontal(horizontal: Boolean) = this
        fun pageSnap(snap: Boolean) = this
        fun autoSpacing(autoSpacing: Boolean) = this
        fun pageFling(fling: Boolean) = this
        fun enableDoubletap(enable: Boolean) = this
        fun enableAnnotationRendering(enable: Boolean) = this
        fun password(password: String?) = this
        fun enableAntialiasing(enable: Boolean) = this
        fun spacing(spacing: Int) = this
        fun pageFitPolicy(policy: FitPolicy) = this
        fun fitEachPage(fit: Boolean) = this
        fun defaultPage(page: Int) = apply { defaultPage = page }
        fun onLoad(listener: OnLoadCompleteListener) = apply { onLoad = listener }
        fun onPageChange(listener: OnPageChangeListener) = apply { onPageChange = listener }

        /** Counts the document's page objects, then reports the load and the first page shown. */
        fun load() {
            val text = context.contentResolver.openInputStream(uri)!!.use { String(it.readBytes(), Charsets.ISO_8859_1) }
            pageCount = Regex("/Type\\s*/Page(?![s\\w])").findAll(text).count()
            onPageChangeListener = onPageChange
            onLoad?.loadComplete(pageCount)
            jumpTo(defaultPage)
        }
    }
}
