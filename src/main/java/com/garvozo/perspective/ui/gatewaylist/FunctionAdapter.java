/*
 * Lets a Kotlin Function1 be used as an RxJava Function by delegating apply to the wrapped
 * function's invoke.
 */
package com.garvozo.perspective.ui.gatewaylist;

final class FunctionAdapter implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 function;

    FunctionAdapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        // The result is returned exactly as the Kotlin function produced it.
        return function.invoke(input);
    }
}
