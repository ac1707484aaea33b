package com.garvozo.perspective.ui.gatewaylist;

/**
 * Same forwarding as FunctionAdapter: apply returns the wrapped function's invoke result.
 */
final class FunctionAdapter2 implements h.a.f0.h_2 {
    private final j.a0.c.l_2 function;

    FunctionAdapter2(j.a0.c.l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        return function.invoke(input);
    }
}
