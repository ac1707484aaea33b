package com.garvozo.perspective.data.model

import com.garvozo.perspective.shared.model.GatewayPath
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.shared.model.ProductVersion
import com.garvozo.perspective.util.DrawableTints.nullIfBlank

/**
 * id is mutable and part of equals and hashCode, so assigning it changes equality.
 */
data class Gateway(
    var id: Long? = null,

    val scheme: String,
    val hostname: String,
    val port: Int,

    val systemName: String,

    val nodeRole: NodeRole,

    val version: ProductVersion = ProductVersion.EMPTY_VERSION,
) {

    /**
     * Computed once at construction; copy() recomputes it.
     */
    val path = GatewayPath(scheme, hostname, port)

    /**
     * The name of the gateway to show to users
     */
    val displayName = systemName.nullIfBlank() ?: path.url
}
