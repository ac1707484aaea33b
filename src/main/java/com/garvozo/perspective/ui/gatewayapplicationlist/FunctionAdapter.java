/*
 * Wraps a Kotlin Function1 as an RxJava Function, so Kotlin lambdas can be passed where Rx
 * operators expect a Function.
 */
package com.garvozo.perspective.ui.gatewayapplicationlist;

import io.reactivex.functions.Function;

import kotlin.jvm.functions.Function1;

final class FunctionAdapter implements Function {
    private final Function1 function;

    FunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // Forwards the argument to invoke and returns whatever it yields.
        return function.invoke(input);
    }
}
