package com.garvozo.perspective.ui;

import androidx.lifecycle.ViewModel;

import io.reactivex.disposables.CompositeDisposable;

public abstract class BaseViewModel<Inputs, Outputs> extends ViewModel {
    private final CompositeDisposable disposables = new CompositeDisposable();

    public final CompositeDisposable getDisposables() {
        return this.disposables;
    }

    @Override
    protected void onCleared() {
        // Overrides of onCleared() must call super so that dispose() still runs on disposables.
        super.onCleared();
        this.disposables.dispose();
    }
}
