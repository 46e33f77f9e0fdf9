package com.valvirix.sactin.School

import android.content.Context
import android.graphics.Bitmap
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.PopupWindow
import com.bumptech.glide.Glide
import com.valvirix.sactin.R

/** An image shown full size over the screen: the bitmap when given, else the one at imageUrl. A tap closes it. */
class PhotoFullPopupWindow(
    context: Context?,
    layout: Int,
    anchor: View,
    imageUrl: String?,
    bitmap: Bitmap?,
    onDismiss: OnDismissListener?
) : PopupWindow(
    LayoutInflater.from(context ?: anchor.context).inflate(layout, null),
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT,
    true
) {
    init {
        val imageView = contentView.findViewById<ImageView>(R.id.imageView)
        if (bitmap != null) imageView.setImageBitmap(bitmap) else Glide.with(anchor).load(imageUrl).into(imageView)
        contentView.setOnClickListener { dismiss() }
        setOnDismissListener(onDismiss)
        showAtLocation(anchor, Gravity.CENTER, 0, 0)
    }
}
