package com.garvozo.perspective.ui.perspective.action;

import h.a.h_2;

import j.d0.b_2;

/**
 * Each call is typed by its argument, so the returned T is always some ClientAction subtype.
 */
public interface ActionEmitter {
    <T extends ClientAction<?, ?>> h_2<T> action(b_2<? extends T> param1);
}
