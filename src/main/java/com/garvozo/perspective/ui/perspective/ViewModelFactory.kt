/*
 * Answers ViewModelProvider with whatever the provider returns when the requested class is
 * ClientStatusPresenter or one of its supertypes, and throws IllegalArgumentException for any
 * other class.
 */
package com.garvozo.perspective.ui.perspective

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates the client screen's [ClientStatusPresenter] from its provider.
 */
class ViewModelFactory(private val presenter: Provider<ClientStatusPresenter>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        if (!modelClass.isAssignableFrom(ClientStatusPresenter::class.java)) {
            throw IllegalArgumentException("Unknown ViewModel: $modelClass from $this")
        }
        @Suppress("UNCHECKED_CAST")
        return presenter.get() as T
    }
}
