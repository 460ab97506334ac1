/*
 * Maps animation progress to an output that starts at 0, overshoots 1 and settles back with a
 * quickly decaying wobble.
 */
package com.velbedex.renberio.weight.meter;

import android.view.animation.Interpolator;

public class ElasticInterpolator implements Interpolator {
    private final float period;

    public ElasticInterpolator() {
        this.period = 1.0F;
    }

    @Override
    public float getInterpolation(float input) {
        // Input 0 gives sin(-π/2) + 1 = 0; at input 1, the 2^-18 decay leaves the result just
        // below 1.
        return (float) (Math.pow(2.0D, -18.0F * input) * Math.sin((input - this.period / 4.0F) * 6.283185307179586 / this.period) + 1.0D);
    }
}
