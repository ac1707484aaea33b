/*
 * Lets a Kotlin one-argument function act as an RxJava Function; apply() forwards its argument to
 * invoke() and returns its result.
 */
package com.garvozo.perspective.ui.perspective;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class KotlinFunctionWrapper implements Function {

    private final Function1 function;

    KotlinFunctionWrapper(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        return function.invoke(o);
    }

}
