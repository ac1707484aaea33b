package com.garvozo.perspective.ui.gatewaylist2;

import h.a.f0.h_2;

import j.a0.c.l_2;

/**
 * Forwards apply to the wrapped function's invoke, returning its result as is.
 */
final class FunctionAdapter implements h_2 {
    private final l_2 function;

    FunctionAdapter(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        return function.invoke(input);
    }
}
