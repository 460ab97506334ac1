/*
 * Shows a loaded resource in an ImageView and, when the resource is Animatable, starts and stops
 * its animation in step with the target's callbacks. The resource itself is displayed through the
 * subclass's setResource, while placeholder drawables go straight to setImageDrawable. The
 * animatable field is the only shared state, and it is set or cleared each time c runs.
 */
package com.bumptech.glide.request.a;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.transition.Transition;

public abstract class d<Z> extends i<ImageView, Z> implements Transition.ViewAdapter {
    /**
     * Null whenever the current resource is not Animatable or has been cleared.
     */
    private Animatable animatable;

    public d(ImageView view) {
        super(view);
    }

    // Starts the resource when it is animatable and keeps it for the lifecycle callbacks.
    private void c(Z resource) {
        if ((resource instanceof Animatable)) {
            this.animatable = ((Animatable)resource);
            this.animatable.start();
            return;
        }
        this.animatable = null;
    }

    private void b(Z resource) {
        setResource(resource);
        c(resource);
    }

    @Override
    public void a(Drawable drawable) {
        super.a(drawable);
        // This is stopped before b(null) below, because that call nulls this field and the old
        // animation could no longer be reached.
        if (this.animatable != null) {
            this.animatable.stop();
        }
        b((Z) null);
        setDrawable(drawable);
    }

    @Override
    public void a(Z resource, Transition<? super Z> transition) {
        // If there is no transition, or the transition declines to display the resource itself,
        // the resource is set directly. Otherwise only the animation is started.
        if ((transition == null) || (!transition.transition(resource, this))) {
            b(resource);
            return;
        }
        c(resource);
    }

    @Override
    public void b(Drawable drawable) {
        super.b(drawable);
        b((Z) null);
        setDrawable(drawable);
    }

    @Override
    public void c() {
        if (this.animatable != null) {
            this.animatable.start();
        }
    }

    @Override
    public void c(Drawable drawable) {
        super.c(drawable);
        b((Z) null);
        setDrawable(drawable);
    }

    @Override
    public void d() {
        if (this.animatable != null) {
            this.animatable.stop();
        }
    }

    public void setDrawable(Drawable drawable) {
        ((ImageView)this.a).setImageDrawable(drawable);
    }

    protected abstract void setResource(Z resource);
}
