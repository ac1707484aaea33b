package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.GatewayDao;

import f.a.d_2;

import h.a.v;

import kotlinx.coroutines.c0;

/**
 * Builds an ApplicationsRepository from four sources. A new repository is constructed on every
 * get() call, so callers that need one shared instance must keep it themselves.
 */
public final class PageRepositoryFactory implements d_2<ApplicationsRepository> {
    private final i.a.a<GatewayDao> dataStore;
    private final i.a.a<ApplicationMetaDao> repository;
    private final i.a.a<v> scheduler;
    private final i.a.a<c0> dispatcher;

    public PageRepositoryFactory(i.a.a<GatewayDao> dataStore, i.a.a<ApplicationMetaDao> repository, i.a.a<v> scheduler, i.a.a<c0> dispatcher) {
        this.dataStore = dataStore;
        this.repository = repository;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
    }

    @Override
    public ApplicationsRepository get() {
        // The sources are read only here, never in the constructor or create(), so building the
        // factory does not create any of its dependencies.
        return new ApplicationsRepository(this.dataStore.get(), this.repository.get(), this.scheduler.get(), this.dispatcher.get());
    }

    /**
     * Static path that is equivalent to calling the constructor. It only stores the four sources.
     */
    public static PageRepositoryFactory create(i.a.a<GatewayDao> dataStore, i.a.a<ApplicationMetaDao> repository, i.a.a<v> scheduler, i.a.a<c0> dispatcher) {
        return new PageRepositoryFactory(dataStore, repository, scheduler, dispatcher);
    }
}
