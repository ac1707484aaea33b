package com.garvozo.perspective.ui;

import androidx.lifecycle.y;

import h.a.c0.b_2;

public abstract class BaseViewModel<Inputs, Outputs> extends y {
    private final b_2 disposables = new b_2();

    public final b_2 getDisposables() {
        return this.disposables;
    }

    @Override
    protected void d() {
        // Overrides of d() must call super so that e() still runs on disposables.
        super.d();
        this.disposables.e();
    }
}
