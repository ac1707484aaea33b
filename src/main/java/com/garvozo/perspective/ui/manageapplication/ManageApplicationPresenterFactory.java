/*
 * Supplies ManageApplicationViewModel instances wired with an applications repository and a flow
 * coordinator, both taken from providers. The constructor only stores the providers and nothing is
 * resolved until get() is called; create() mirrors the constructor for callers that use a static
 * factory.
 */
package com.garvozo.perspective.ui.manageapplication;

import com.garvozo.perspective.data.repo.ApplicationsRepository;
import com.garvozo.perspective.ui.ApplicationFlowCoordinator;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class ManageApplicationPresenterFactory implements Factory<ManageApplicationViewModel> {
    private final Provider<ApplicationsRepository> applicationsRepositoryProvider;

    private final Provider<ApplicationFlowCoordinator> flowCoordinatorProvider;

    public ManageApplicationPresenterFactory(Provider<ApplicationsRepository> applicationsRepositoryProvider,
                                             Provider<ApplicationFlowCoordinator> flowCoordinatorProvider) {
        this.applicationsRepositoryProvider = applicationsRepositoryProvider;
        this.flowCoordinatorProvider = flowCoordinatorProvider;
    }

    /**
     * A fresh view model is returned on every call, with the repository passed first and the
     * coordinator second, matching the ManageApplicationViewModel constructor.
     */
    @Override
    public ManageApplicationViewModel get() {
        return new ManageApplicationViewModel(applicationsRepositoryProvider.get(), flowCoordinatorProvider.get());
    }

    public static ManageApplicationPresenterFactory create(
            Provider<ApplicationsRepository> applicationsRepositoryProvider,
            Provider<ApplicationFlowCoordinator> flowCoordinatorProvider) {
        return new ManageApplicationPresenterFactory(applicationsRepositoryProvider, flowCoordinatorProvider);
    }
}
