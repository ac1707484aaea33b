package com.garvozo.perspective.ui.gatewaylist;

/**
 * Passes apply straight through to the wrapped function's invoke, result unchanged.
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
