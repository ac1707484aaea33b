package com.garvozo.perspective.ui.gatewayadd;

/**
 * Wraps a function so that apply simply returns its invoke result.
 */
final class FunctionAdapter implements h.a.f0.h_2 {
    private final j.a0.c.l_2 function;

    FunctionAdapter(j.a0.c.l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        return function.invoke(input);
    }
}
