/*
 * Room link table pairing a master gateway's id with a backup gateway's id; the composite key
 * allows each pair only once.
 */
package com.garvozo.perspective.data.model

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * Deleting either gateway removes every pair naming it, and the per-column indexes serve lookups
 * from either side.
 */
@Entity(
    tableName = "masterBackupJoin",
    primaryKeys = ["master", "backup"],
    indices = [Index("master"), Index("backup")],
    foreignKeys = [
        ForeignKey(entity = Gateway::class, parentColumns = ["id"], childColumns = ["master"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Gateway::class, parentColumns = ["id"], childColumns = ["backup"], onDelete = ForeignKey.CASCADE)
    ]
)
data class MasterBackupJoin(
    val master: Long,
    val backup: Long,
)
