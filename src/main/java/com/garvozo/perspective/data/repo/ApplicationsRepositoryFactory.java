/*
 * Adapts four sources (the gateway and application-meta DAOs, an Rx Scheduler and a coroutine
 * dispatcher) into a Factory<ApplicationsRepository> for the injection graph. It holds nothing but
 * those sources, so the only state that survives between get() calls is whatever the sources
 * themselves keep.
 */
package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.GatewayDao;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

/**
 * Builds an ApplicationsRepository from four sources. A new repository is constructed on every
 * get() call, so callers that need one shared instance must keep it themselves.
 */
public final class ApplicationsRepositoryFactory implements Factory<ApplicationsRepository> {
    /**
     * All four types differ, so passing the sources in the wrong position fails to compile instead
     * of wiring the wrong one.
     */
    private final Provider<GatewayDao> gatewayDao;
    private final Provider<ApplicationMetaDao> applicationMetaDao;
    private final Provider<Scheduler> scheduler;
    private final Provider<CoroutineDispatcher> dispatcher;

    /**
     * Nothing here checks for a null source; one would be stored as given and fail only when get()
     * calls it.
     */
    public ApplicationsRepositoryFactory(Provider<GatewayDao> gatewayDao, Provider<ApplicationMetaDao> applicationMetaDao, Provider<Scheduler> scheduler, Provider<CoroutineDispatcher> dispatcher) {
        this.gatewayDao = gatewayDao;
        this.applicationMetaDao = applicationMetaDao;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
    }

    @Override
    public ApplicationsRepository get() {
        // The sources are read only here, never in the constructor or create(), so building the
        // factory does not create any of its dependencies.
        return new ApplicationsRepository(this.gatewayDao.get(), this.applicationMetaDao.get(), this.scheduler.get(), this.dispatcher.get());
    }

    /**
     * Static path that is equivalent to calling the constructor. It only stores the four sources.
     */
    public static ApplicationsRepositoryFactory create(Provider<GatewayDao> gatewayDao, Provider<ApplicationMetaDao> applicationMetaDao, Provider<Scheduler> scheduler, Provider<CoroutineDispatcher> dispatcher) {
        return new ApplicationsRepositoryFactory(gatewayDao, applicationMetaDao, scheduler, dispatcher);
    }
}
