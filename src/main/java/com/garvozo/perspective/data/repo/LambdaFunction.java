package com.garvozo.perspective.data.repo;

import h.a.f0.h_2;

import j.a0.c.l_2;

// Adapts a Kotlin function to the Rx function interface.
final class LambdaFunction implements h_2 {
    private final l_2 function;

    LambdaFunction(l_2 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // The wrapped function alone decides the result and any exception; this adapter passes
        // both through unchanged.
        return this.function.invoke(input);
    }

}
