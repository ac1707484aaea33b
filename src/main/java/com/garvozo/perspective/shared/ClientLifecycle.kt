/*
 * Turns lifecycle event names into ordered states and compares them by numeric level. fromEvent
 * picks the entry whose wireName equals the text and falls back to Unknown. The result can then be
 * tested with the level or identity checks.
 */
package com.garvozo.perspective.shared

enum class ClientLifecycle(val level: Int, val wireName: String) {
    NoLifecycleSeen(-1, "noLifecycleSeen"),
    New(0, "new"),
    Initializing(1, "initializing"),
    Forbidden(2, "forbidden"),
    Authenticating(3, "authenticating"),
    Connecting(4, "connecting"),
    Reconnecting(4, "re-connecting"),
    Loading(5, "loading"),
    Synchronizing(6, "synchronizing"),
    Resynchronizing(6, "re-synchronizing"),
    RunningConnected(7, "running-connected"),
    RunningDisconnected(8, "running-disconnected"),
    // states at level 0
    NoProject(0, "no-project"),
    NotRunnable(0, "project-not-runnable"),
    NotLicensed(0, "not-licensed"),
    PageClosed(0, "page-closed"),
    SessionClosed(0, "session-closed"),
    InvalidPageBirthday(0, "invalid-page-birthdate"),
    Error(0, "error"),

    // fallback for unrecognized events
    Unknown(0, "unknown");

    fun isAtLeast(clientLifecycle: ClientLifecycle) = isAtLeastAnyOf(listOf(clientLifecycle))
    /**
     * True when this level is at or above that of any listed state. An empty list gives false, and
     * states sharing a level, such as Connecting and Reconnecting at 4, count as equal.
     */
    fun isAtLeastAnyOf(lifecycles: List<ClientLifecycle>) = lifecycles.any { this.level >= it.level }
    fun isAtMost(clientLifecycle: ClientLifecycle) = isAtMostAnyOf(listOf(clientLifecycle))
    fun isAtMostAnyOf(lifecycles: List<ClientLifecycle>) = lifecycles.any { this.level <= it.level }
    fun matches(clientLifecycle: ClientLifecycle) = isAnyOf(listOf(clientLifecycle))
    fun isAnyOf(lifecycles: List<ClientLifecycle>) = lifecycles.any { this == it }

    companion object {
        fun fromEvent(event: String): ClientLifecycle {
            return values().find { it.wireName == event } ?: Unknown
        }
    }
}
