package com.garvozo.perspective.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.shared.model.ProductVersion
import com.garvozo.perspective.util.extensions.nullBlank

/**
 * A second row with the same scheme, hostname and port breaks the unique index, so its insert
 * fails unless a replacing conflict strategy is used.
 */
@Entity(tableName = "gateways", indices = [Index(value = ["scheme", "hostname", "port"], unique = true)])
data class Gateway(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,

    val scheme: String,
    val hostname: String,
    val port: Int,

    val systemName: String,

    val nodeRole: NodeRole,

    val version: ProductVersion = ProductVersion.EMPTY_VERSION,
) {

    @Ignore
    val path = GatewayPath(scheme, hostname, port)

    /**
     * The name of the gateway to show to users
     */
    @Ignore
    val displayName = systemName.nullBlank() ?: path.url
}
