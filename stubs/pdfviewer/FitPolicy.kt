// Stand-in for the PDF viewer's fit policy (see PDFView): how a page is fitted to the view.
package com.github.barteksc.pdfviewer.util

enum class FitPolicy { WIDTH, HEIGHT, BOTH }
