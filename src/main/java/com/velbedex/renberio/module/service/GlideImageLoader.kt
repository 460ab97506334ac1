/*
 * Lets the banner library load each slide through Glide, passing whatever path model it was given
 * into the target ImageView.
 */
package com.velbedex.renberio.module.service

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.youth.banner.loader.ImageLoader

class GlideImageLoader : ImageLoader() {
    override fun displayImage(context: Context, path: Any, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
