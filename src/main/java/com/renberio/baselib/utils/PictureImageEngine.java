/*
 * Implements ImageEngine on top of Glide, reached through one lazily created shared instance.
 * Plain loads go straight into the ImageView. The preview loads decode a Bitmap and use
 * MediaUtils.isLongImg to show either the normal ImageView or a zoomable
 * SubsamplingScaleImageView, hiding the other. Folder covers and grid thumbnails are small
 * center-cropped bitmaps, cached on disk, with a placeholder shown while loading.
 */
package com.renberio.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.ImageViewTarget;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.renberio.baselib.R;

public class PictureImageEngine implements ImageEngine {

    private PictureImageEngine() {
    }

    /**
     * The unsynchronized check skips locking once the instance exists, and the inner check stops
     * two threads that both saw null from each creating an instance.
     */
    public static PictureImageEngine getInstance() {
        if (instance == null) {
            synchronized (PictureImageEngine.class) {
                if (null == instance) {
                    instance = new PictureImageEngine();
                }
            }
        }
        return instance;
    }

    private static PictureImageEngine instance;

    @Override
    public void loadImage(Context context, String url, ImageView imageView) {
        // Glide.with ties the request to the context's lifecycle.
        Glide.with(context).load(url).into(imageView);
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {

                    // The callback is optional. When present, it is told to show at load start and
                    // to hide on failure or on delivery, so the loading indicator is cleared on
                    // either outcome.
                    @Override
                    public void onLoadStarted(Drawable drawable) {
                        super.onLoadStarted(drawable);
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void onLoadFailed(Drawable drawable) {
                        super.onLoadFailed(drawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void setResource(Bitmap resource) {
                        // Hidden before the null check, so a null bitmap still clears the
                        // indicator but leaves both views as they were.
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        if (resource != null) {
                            // The decision rests on the bitmap's dimensions alone, and exactly one
                            // of the two views ends up visible.
                            boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // 加载长图
                            longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                            // Long images get quick-scale, zoom and pan, a 100 ms double-tap zoom
                            // and center-crop as the minimum scale, and are set from the decoded
                            // bitmap with an explicit initial view state.
                            if (longImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        // Same view switching as the callback variant, but with no loading notifications.
        Glide.with(context)
                .asBitmap()
                .load(url)
                .into(new ImageViewTarget<Bitmap>(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        if (resource != null) {
                            boolean longImage = MediaUtils.isLongImg(resource.getWidth(), resource.getHeight());
                            // 加载长图
                            longImageView.setVisibility(longImage ? View.VISIBLE : View.GONE);
                            imageView.setVisibility(longImage ? View.GONE : View.VISIBLE);
                            if (longImage) {
                                // 加载长图
                                longImageView.setQuickScaleEnabled(true);
                                longImageView.setZoomEnabled(true);
                                longImageView.setPanEnabled(true);
                                longImageView.setDoubleTapZoomDuration(100);
                                longImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_CROP);
                                longImageView.setDoubleTapZoomDpi(SubsamplingScaleImageView.ZOOM_FOCUS_CENTER);
                                longImageView.setImage(ImageSource.bitmap(resource), new ImageViewState(0F, new PointF(0, 0), 0));
                            } else {
                                // 普通图片
                                imageView.setImageBitmap(resource);
                            }
                        }
                    }
                });
    }

    @Override
    public void loadFolderImage(Context context, String url, ImageView imageView) {
        // override asks for 180x180 and sizeMultiplier 0.5 halves that, so the bitmap is decoded
        // at about 90x90 before the center-crop.
        Glide.with(context)
                .asBitmap()
                .override(180, 180)
                .centerCrop()
                .sizeMultiplier(0.5F)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder)).load(url)
                .into(new BitmapImageViewTarget(imageView) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        androidx.core.graphics.drawable.RoundedBitmapDrawable circularBitmapDrawable =
                                androidx.core.graphics.drawable.RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                        // The radius is in pixels, so 8 gives a smaller visible rounding on denser
                        // screens.
                        circularBitmapDrawable.setCornerRadius(8.0F);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        // Forces GIF decoding so the animation plays in the ImageView.
        Glide.with(context).asGif().load(url).into(imageView);
    }

    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        // Grid thumbnails are 200x200 and center-cropped. Like folder covers,
        // DiskCacheStrategy.ALL caches them on disk in both original and transformed form.
        Glide.with(context)
                .asBitmap()
                .override(200, 200)
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .apply(new RequestOptions().placeholder(R.drawable.picture_image_placeholder))
                .load(url)
                .into(imageView);
    }
}
