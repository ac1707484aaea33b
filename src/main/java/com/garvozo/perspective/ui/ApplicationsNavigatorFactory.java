/*
 * Factory for navigators with no dependencies.
 */
package com.garvozo.perspective.ui;

import dagger.internal.Factory;

public final class ApplicationsNavigatorFactory implements Factory<ApplicationsNavigator> {
    /**
     * Built once when the class loads, so getInstance always returns this same factory.
     */
    private static final ApplicationsNavigatorFactory instance;

    @Override
    public ApplicationsNavigator get() {
        // Each call returns a fresh ApplicationsNavigator.
        return new ApplicationsNavigator();
    }

    public static ApplicationsNavigatorFactory getInstance() {
        return instance;
    }

    static {
        ApplicationsNavigatorFactory factory = new ApplicationsNavigatorFactory();
        instance = factory;
    }
}
