package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.BarcodeViewConfigDao;

import f.a.d_2;

import kotlinx.coroutines.c0;

/**
 * Builds a new BarcodeViewConfigRepository on every get() call. Both sources are read at that
 * moment, not when the factory is constructed.
 */
public final class ClientStoreFactory implements d_2<BarcodeViewConfigRepository> {
    private final i.a.a<BarcodeViewConfigDao> dataSource;
    private final i.a.a<c0> dispatcher;

    public ClientStoreFactory(i.a.a<BarcodeViewConfigDao> dataSource, i.a.a<c0> dispatcher) {
        this.dataSource = dataSource;
        this.dispatcher = dispatcher;
    }

    @Override
    public BarcodeViewConfigRepository get() {
        return new BarcodeViewConfigRepository(this.dataSource.get(), this.dispatcher.get());
    }

    /**
     * Static path that is equivalent to the constructor. It does not read either source.
     */
    public static ClientStoreFactory create(i.a.a<BarcodeViewConfigDao> dataSource, i.a.a<c0> dispatcher) {
        return new ClientStoreFactory(dataSource, dispatcher);
    }
}
