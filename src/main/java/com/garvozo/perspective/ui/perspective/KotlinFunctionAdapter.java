/*
 * Adapts a Kotlin Function1 to RxJava's Function so Kotlin lambdas can be passed to Rx operators;
 * apply() delegates to invoke().
 */
package com.garvozo.perspective.ui.perspective;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

final class KotlinFunctionAdapter implements Function {

    private final Function1 function;

    KotlinFunctionAdapter(Function1 function) {
        this.function = function;
    }

    @Override
    public final Object apply(Object o) {
        return function.invoke(o);
    }

}
