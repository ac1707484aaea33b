/*
 * Adapts a BarcodeViewConfigDao source and a coroutine dispatcher source into a
 * Factory<BarcodeViewConfigRepository>; unlike the other repository factories, it takes no Rx
 * Scheduler.
 */
package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.BarcodeViewConfigDao;

import dagger.internal.Factory;

import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

/**
 * Builds a new BarcodeViewConfigRepository on every get() call. Both sources are read at that
 * moment, not when the factory is constructed.
 */
public final class BarcodeViewConfigRepositoryFactory implements Factory<BarcodeViewConfigRepository> {
    private final Provider<BarcodeViewConfigDao> dataSource;
    private final Provider<CoroutineDispatcher> dispatcher;

    public BarcodeViewConfigRepositoryFactory(Provider<BarcodeViewConfigDao> dataSource, Provider<CoroutineDispatcher> dispatcher) {
        this.dataSource = dataSource;
        this.dispatcher = dispatcher;
    }

    @Override
    public BarcodeViewConfigRepository get() {
        // The DAO comes first and the dispatcher second, by position. A source that returns the
        // same object each time makes every repository share it, while one that builds anew gives
        // each repository its own.
        return new BarcodeViewConfigRepository(this.dataSource.get(), this.dispatcher.get());
    }

    /**
     * Static path that is equivalent to the constructor. It does not read either source.
     */
    public static BarcodeViewConfigRepositoryFactory create(Provider<BarcodeViewConfigDao> dataSource, Provider<CoroutineDispatcher> dispatcher) {
        return new BarcodeViewConfigRepositoryFactory(dataSource, dispatcher);
    }
}
