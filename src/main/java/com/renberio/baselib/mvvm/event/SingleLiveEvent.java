package com.renberio.baselib.mvvm.event;

import android.util.Log;

import androidx.lifecycle.k;
import androidx.lifecycle.p;
import androidx.lifecycle.q;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 一次性事件：每次赋值后只向观察者分发一次
 */
public class SingleLiveEvent<T> extends p<T> {


    /**
     * Set on every b() and cleared by the first wrapped observer that sees the value. That is why
     * only one observer receives each value.
     */
    private final AtomicBoolean pending = new AtomicBoolean(false);

    @Override
    public void a(k owner, final q<? super T> observer) {

        if (d()) {
            Log.w("SingleLiveEvent", "Multiple observers registered but only one will be notified of changes.");
        }

        // Wrap the observer so each value is delivered only once
        super.a(owner, new q<T>() {
            @Override
            public void a(T t) {
                if (pending.compareAndSet(true, false)) {
                    observer.a(t);
                }
            }
        });
    }

    @Override
    public void b(T t) {
        // Set before passing the value on, so a wrapper reached from that call finds it set.
        pending.set(true);
        super.b(t);
    }

    /**
     * Used for cases where T is Void, to make calls cleaner.
     */
    public void call() {
        b(null);
    }
}
