package com.garvozo.perspective.ui;

import androidx.fragment.app.Fragment;

import h.a.c0.b_2;
import h.a.v;

import java.util.HashMap;

/**
 * Each fragment gets its own b_2 and v values, both created when the fragment is constructed.
 */
public abstract class BaseFragment extends Fragment {
    private final b_2 disposables = new b_2();
    private final v scheduler = h.a.b0.c.a.a();
    private HashMap cache;

    public final b_2 getDisposables() {
        return this.disposables;
    }

    public final v getScheduler() {
        return this.scheduler;
    }

    @Override
    public void l0() {
        // The superclass runs first, then e() runs on disposables. Overrides of l0 must call super
        // to keep this step.
        super.l0();
        this.disposables.e();
        this.clearCache();
    }

    public void clearCache() {
        if(this.cache != null) {
            this.cache.clear();
        }

    }
}
