package com.garvozo.perspective.shared.bluetooth;

import com.garvozo.perspective.shared.bluetooth.adelement.ADElement;

public interface ADElementTypeFilter {
    boolean getEnabled();

    boolean getExclusive();

    boolean matchAny();

    boolean matches(ADElement element);

    final class DefaultImpls {
        /**
         * Returns true only when the filter is disabled and exclusive. An enabled filter, or a
         * disabled non-exclusive one, gives false.
         */
        public static boolean matchAny(ADElementTypeFilter filter) {
            boolean result;
            if(!filter.getEnabled() && filter.getExclusive()) {
                result = true;
            } else {
                result = false;
            }

            return result;
        }
    }
}
