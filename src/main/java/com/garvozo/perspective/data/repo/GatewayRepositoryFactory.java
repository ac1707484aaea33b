/*
 * Turns five sources (three DAOs, an Rx Scheduler and a coroutine dispatcher) into a
 * Factory<GatewayRepository> for the injection graph. Building the factory or calling create()
 * stores the sources without reading any of them. Each get() then makes a separate repository, so
 * anything one GatewayRepository keeps in memory is not seen by another.
 */
package com.garvozo.perspective.data.repo;

import com.garvozo.perspective.data.db.ApplicationMetaDao;
import com.garvozo.perspective.data.db.GatewayDao;
import com.garvozo.perspective.data.db.MasterBackupJoinDao;

import dagger.internal.Factory;

import io.reactivex.Scheduler;

import kotlinx.coroutines.CoroutineDispatcher;
import javax.inject.Provider;

/**
 * Builds a new GatewayRepository on every get() call. Here the ApplicationMetaDao source comes
 * before the GatewayDao source, the reverse of the order in ApplicationsRepositoryFactory.
 */
public final class GatewayRepositoryFactory implements Factory<GatewayRepository> {
    /**
     * The three DAO fields have distinct types, so a swapped argument is a compile error rather
     * than a silent miswiring.
     */
    private final Provider<ApplicationMetaDao> applicationMetaDao;
    private final Provider<GatewayDao> gatewayDao;
    private final Provider<MasterBackupJoinDao> masterBackupJoinDao;
    private final Provider<Scheduler> scheduler;
    private final Provider<CoroutineDispatcher> dispatcher;

    public GatewayRepositoryFactory(Provider<ApplicationMetaDao> applicationMetaDao, Provider<GatewayDao> gatewayDao, Provider<MasterBackupJoinDao> masterBackupJoinDao, Provider<Scheduler> scheduler, Provider<CoroutineDispatcher> dispatcher) {
        this.applicationMetaDao = applicationMetaDao;
        this.gatewayDao = gatewayDao;
        this.masterBackupJoinDao = masterBackupJoinDao;
        this.scheduler = scheduler;
        this.dispatcher = dispatcher;
    }

    @Override
    public GatewayRepository get() {
        // Each of the five sources is read once per call, by position, in the order the
        // GatewayRepository constructor declares.
        return new GatewayRepository(this.applicationMetaDao.get(), this.gatewayDao.get(), this.masterBackupJoinDao.get(), this.scheduler.get(), this.dispatcher.get());
    }

    /**
     * Equivalent to the constructor, with the same argument order; none of the five sources is
     * read.
     */
    public static GatewayRepositoryFactory create(Provider<ApplicationMetaDao> applicationMetaDao, Provider<GatewayDao> gatewayDao, Provider<MasterBackupJoinDao> masterBackupJoinDao, Provider<Scheduler> scheduler, Provider<CoroutineDispatcher> dispatcher) {
        return new GatewayRepositoryFactory(applicationMetaDao, gatewayDao, masterBackupJoinDao, scheduler, dispatcher);
    }
}
