/*
 * Creates view models from an injected map of class to provider. create looks up the requested
 * class, calls get() on the matching provider, and casts the result to the caller's type.
 */
package com.garvozo.perspective.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject
import javax.inject.Provider

/**
 * Providers are looked up by the exact requested class, so a subclass of a registered model finds
 * no entry.
 */
class GatewayViewModelFactory @Inject constructor(private val viewModels: Map<Class<out ViewModel>, @JvmSuppressWildcards Provider<ViewModel>>) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // A missing key gives null before any provider runs, so unknown classes never trigger
        // object creation.
        val viewModel = viewModels[modelClass]?.get() as? T
        // An unregistered class throws here rather than returning null.
        return viewModel ?: throw IllegalArgumentException("Unknown ViewModel: $modelClass from $this")
    }
}
