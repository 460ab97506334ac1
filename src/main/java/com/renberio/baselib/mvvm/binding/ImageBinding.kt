/*
 * Lets layouts set imageUrl on an ImageView, which loads that URL into the view with Glide using
 * the view's context.
 */
@file:JvmName("ImageBinding")

package com.renberio.baselib.mvvm.binding

import android.widget.ImageView
import androidx.databinding.BindingAdapter
import com.bumptech.glide.Glide

//图片加载则使用 Glide 的方式扩展属性：
@BindingAdapter("imageUrl")
fun loadImage(imageView: ImageView, url: String?) {
    Glide.with(imageView.context)
            .load(url)
            .into(imageView)
}
