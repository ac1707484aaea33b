/*
 * Gives CompositeDisposable a += operator. The Boolean that add returns, false when the container
 * is already disposed, is dropped.
 */
package com.garvozo.perspective.util.extensions

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Allows `disposables += d` as shorthand for add(d).
 */
public operator fun CompositeDisposable.plusAssign(disposable: Disposable) {
    add(disposable)
}
