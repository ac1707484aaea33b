/*
 * Converts between ApplicationItem and its stored ApplicationMeta row.
 */
package com.garvozo.perspective.data.db

import com.garvozo.perspective.data.model.ApplicationItem

/**
 * Keeps this item's content but takes the stored id, favorite and alias from fromApp.
 */
fun ApplicationItem.applyMetaOnly(fromApp: ApplicationItem) = copy(
    metaId = fromApp.metaId,
    favorite = fromApp.favorite,
    alias = fromApp.alias
)

/**
 * A non-null metaId overrides the item's own.
 */
fun ApplicationItem.toMeta(gatewayId: Long, metaId: Long?) = ApplicationMeta(metaId ?: this.metaId, gatewayId, projectName, title, description, favorite, alias, imagePath)
