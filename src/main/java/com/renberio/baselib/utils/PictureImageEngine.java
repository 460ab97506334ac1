package com.renberio.baselib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.c_2;
import com.bumptech.glide.f_2;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.tools.MediaUtils;
import com.luck.picture.lib.widget.longimage.ImageSource;
import com.luck.picture.lib.widget.longimage.ImageViewState;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;
import com.renberio.baselib.R;

/**
 * A single shared instance serves every image load.
 */
public class PictureImageEngine implements ImageEngine {

    private PictureImageEngine() {
    }

    /**
     * Created on the first call under the class lock; later calls return the same instance.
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
        c_2.b(context).a(url).a(imageView);
    }

    /**
     * The bitmap is shown in exactly one of the two views. Long images go to the subsampling view
     * and others to the plain ImageView, and the other view is hidden.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
        c_2.b(context)
                .f()
                .a(url)
                .a(new com.bumptech.glide.request.a.d<Bitmap>(imageView) {

                    @Override
                    public void b(Drawable drawable) {
                        super.b(drawable);
                        // The callback is optional; a null one only skips the loading
                        // notifications.
                        if (callback != null) {
                            callback.onShowLoading();
                        }
                    }

                    @Override
                    public void c(Drawable drawable) {
                        super.c(drawable);
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                    }

                    @Override
                    protected void a(Bitmap resource) {
                        if (callback != null) {
                            callback.onHideLoading();
                        }
                        // A null bitmap leaves the visibility of both views unchanged.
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

    /**
     * Same display rules as the callback variant, without loading notifications. Keep both in step
     * when changing how long images are shown.
     */
    @Override
    public void loadImage(Context context, String url, ImageView imageView, SubsamplingScaleImageView longImageView) {
        c_2.b(context)
                .f()
                .a(url)
                .a(new com.bumptech.glide.request.a.d<Bitmap>(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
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
        ((f_2) ((f_2) ((f_2) ((f_2) c_2.b(context)
                .f()
                .a(180, 180))
                .f())
                .a(0.5F))
                .a(com.bumptech.glide.load.engine.h.a))
                .a(new com.bumptech.glide.request.f().a(R.drawable.picture_image_placeholder)).a(url)
                .a(new com.bumptech.glide.request.a.b_2(imageView) {
                    @Override
                    protected void a(Bitmap resource) {
                        // The drawable is built from context's resources, so context must still be
                        // usable when the bitmap arrives.
                        androidx.core.graphics.drawable.b_2 circularBitmapDrawable =
                                androidx.core.graphics.drawable.d.a(context.getResources(), resource);
                        circularBitmapDrawable.a(8.0F);
                        imageView.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

    @Override
    public void loadAsGifImage(Context context, String url, ImageView imageView) {
        c_2.b(context).g().a(url).a(imageView);
    }

    /**
     * The numbers passed here are (200, 200), against (180, 180) in the folder loader. Both use
     * the same placeholder drawable.
     */
    @Override
    public void loadGridImage(Context context, String url, ImageView imageView) {
        ((f_2) ((f_2) ((f_2) c_2.b(context)
                .f()
                .a(200, 200))
                .f())
                .a(com.bumptech.glide.load.engine.h.a))
                .a(new com.bumptech.glide.request.f().a(R.drawable.picture_image_placeholder))
                .a(url)
                .a(imageView);
    }
}
