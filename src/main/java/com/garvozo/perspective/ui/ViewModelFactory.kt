/*
 * Builds ViewModels from injected providers, keyed by their exact class.
 */
package com.garvozo.perspective.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Provider

/**
 * Creates ViewModels from a map of providers keyed by ViewModel class.
 */
class ViewModelFactory(private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The provider's get is called on each create; an unregistered class, including a subclass
        // of a registered one, throws.
        val model = viewModels[modelClass]?.get()
            ?: throw IllegalArgumentException("Unknown ViewModel: $modelClass from $this")

        @Suppress("UNCHECKED_CAST")
        return model as T
    }
}
