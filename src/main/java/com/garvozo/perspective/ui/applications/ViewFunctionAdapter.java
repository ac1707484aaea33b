/*
 * Wraps a Kotlin Function1 so it can be passed where RxJava expects an io.reactivex Function,
 * forwarding each apply to invoke.
 */
package com.garvozo.perspective.ui.applications;

import io.reactivex.functions.Function;
import kotlin.jvm.functions.Function1;

/**
 * Adapts a Kotlin function to an RxJava function.
 */
final class ViewFunctionAdapter implements Function {

  private final Function1 function;

  ViewFunctionAdapter(Function1 function) {

    this.function = function;
  }

  @Override
  public final Object apply(Object input) {
    // The input and result pass through untyped and uncast, and exceptions from invoke reach the
    // calling operator.
    return this.function.invoke(input);
  }
}
