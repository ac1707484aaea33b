/*
 * Adapts a Kotlin one-argument function to RxJava's Function interface, so a Kotlin lambda can be
 * handed to Rx operators.
 */
package com.garvozo.perspective.ui.gatewayadd;

final class FunctionAdapter implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 function;

    FunctionAdapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // The input goes straight to invoke and its result comes back unchanged, with no casting
        // or null handling here.
        return function.invoke(input);
    }
}
