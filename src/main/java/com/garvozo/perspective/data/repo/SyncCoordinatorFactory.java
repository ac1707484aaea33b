package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.MasterBackupJoinDao;

import f.a.d_2;

import h.a.v;

import kotlinx.coroutines.c0;

/**
 * Builds a new GatewayRepository on every get() call. Here the ApplicationMetaDao source comes
 * before the GatewayDao source, the reverse of the order in PageRepositoryFactory.
 */
public final class SyncCoordinatorFactory implements d_2<GatewayRepository> {
    private final i.a.a<ApplicationMetaDao> repository;
    private final i.a.a<GatewayDao> store;
    private final i.a.a<MasterBackupJoinDao> cache;
    private final i.a.a<v> scheduler;
    private final i.a.a<c0> dispatcher;

    public SyncCoordinatorFactory(i.a.a<ApplicationMetaDao> repository, i.a.a<GatewayDao> store, i.a.a<MasterBackupJoinDao> cache, i.a.a<v> scheduler, i.a.a<c0> dispatcher) {
        this.repository = repository;
        this.store = store;
        this.cache = cache;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
    }

    @Override
    public GatewayRepository get() {
        // Each of the five sources is read once per call, by position, in the order the
        // GatewayRepository constructor declares.
        return new GatewayRepository(this.repository.get(), this.store.get(), this.cache.get(), this.scheduler.get(), this.dispatcher.get());
    }

    public static SyncCoordinatorFactory create(i.a.a<ApplicationMetaDao> repository, i.a.a<GatewayDao> store, i.a.a<MasterBackupJoinDao> cache, i.a.a<v> scheduler, i.a.a<c0> dispatcher) {
        return new SyncCoordinatorFactory(repository, store, cache, scheduler, dispatcher);
    }
}
