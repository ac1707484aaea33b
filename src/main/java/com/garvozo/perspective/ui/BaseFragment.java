package com.garvozo.perspective.ui;

import androidx.fragment.app.Fragment;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashMap;

/**
 * Each fragment gets its own CompositeDisposable and Scheduler values, both created when the fragment is constructed.
 */
public abstract class BaseFragment extends Fragment {
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final Scheduler scheduler = AndroidSchedulers.mainThread();
    private HashMap cache;

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    public final Scheduler getScheduler() {
        return this.scheduler;
    }

    @Override
    public void onDestroyView() {
        // The superclass runs first, then clear() runs on disposables, which stay usable for the
        // next view. Overrides of onDestroyView must call super to keep this step.
        super.onDestroyView();
        this.disposables.clear();
        this.clearCache();
    }

    public void clearCache() {
        if(this.cache != null) {
            this.cache.clear();
        }

    }
}
