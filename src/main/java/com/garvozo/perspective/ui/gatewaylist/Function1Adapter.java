/*
 * Lets a Kotlin Function1 serve as an RxJava Function. Both types are raw, so inputs and results
 * pass as Object with no type checks.
 */
package com.garvozo.perspective.ui.gatewaylist;

/**
 * Same forwarding as FunctionAdapter: apply returns the wrapped function's invoke result.
 */
final class Function1Adapter implements io.reactivex.functions.Function {
    private final kotlin.jvm.functions.Function1 function;

    Function1Adapter(kotlin.jvm.functions.Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object input) {
        return function.invoke(input);
    }
}
