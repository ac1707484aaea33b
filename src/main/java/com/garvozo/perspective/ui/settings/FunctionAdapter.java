/*
 * Wraps a Kotlin Function1 as an io.reactivex Function, forwarding each apply to invoke with no
 * casts. Being package-private, it lets Kotlin lambdas be used in RxJava operators only within
 * this package.
 */
package com.garvozo.perspective.ui.settings;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to an RxJava function.
 */
final class FunctionAdapter implements Function {

  private final Function1 function;

  FunctionAdapter(Function1 function) {

    this.function = function;
  }

  @Override
  public final Object apply(Object input) {
    return this.function.invoke(input);
  }
}
