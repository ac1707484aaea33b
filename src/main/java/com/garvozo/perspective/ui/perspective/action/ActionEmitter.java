/*
 * Declares a single lookup from a Kotlin class reference to a Flowable of that ClientAction
 * subtype.
 */
package com.garvozo.perspective.ui.perspective.action;

import io.reactivex.Flowable;

import kotlin.reflect.KClass;

public interface ActionEmitter {
    <T extends ClientAction<?, ?>> Flowable<T> action(KClass<? extends T> classType);
}
