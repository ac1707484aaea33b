/*
 * apply passes its argument straight to the wrapped Function1 and returns whatever it gives back;
 * the raw types mean no casting or checking happens here.
 */
package com.garvozo.perspective.data;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to an RxJava {@link Function}.
 */
final class KotlinFunctionWrapper implements Function {
    private final Function1 function;

    KotlinFunctionWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object u) {
        return this.function.invoke(u);
    }
}
