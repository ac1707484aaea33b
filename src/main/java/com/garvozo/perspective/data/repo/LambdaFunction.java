package com.garvozo.perspective.data.repo;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

// Adapts a Kotlin function to the Rx function interface.
final class LambdaFunction implements Function {
    private final Function1 function;

    LambdaFunction(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // The wrapped function alone decides the result and any exception; this adapter passes
        // both through unchanged.
        return this.function.invoke(input);
    }

}
