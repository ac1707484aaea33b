package com.garvozo.perspective.data.model

/**
 * Ordered pair; swapping master and backup gives a different, unequal value.
 */
data class MasterBackupJoin(
    val master: Long,
    val backup: Long,
)
