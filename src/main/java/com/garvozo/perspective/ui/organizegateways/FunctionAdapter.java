/*
 * Adapts a Kotlin one-argument function to RxJava's Function interface so Kotlin lambdas fit Rx
 * operator parameters.
 */
package com.garvozo.perspective.ui.organizegateways;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // Delegates directly to invoke, adding no transformation of input or output.
        return function.invoke(input);
    }
}
