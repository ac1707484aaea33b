package com.garvozo.perspective.ui.perspective.action;

import h.a.h_2;

/**
 * Results are wildcard-typed, so one source carries results of every action type.
 */
public interface ResultEmitter {
    h_2<ClientAction.Result<?, ?>> getResultReady();
}
