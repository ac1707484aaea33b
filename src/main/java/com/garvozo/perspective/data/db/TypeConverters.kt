/*
 * Lets Room store NodeRole and ProductVersion as text columns and read them back.
 */
package com.garvozo.perspective.data.db

import androidx.room.TypeConverter
import com.garvozo.perspective.shared.model.NodeRole
import com.garvozo.perspective.shared.model.ProductVersion

class TypeConverters {
    @TypeConverter
    fun nodeRoleToString(nodeRole: NodeRole): String = nodeRole.name

    /**
     * valueOf throws on any text that is not an exact NodeRole name.
     */
    @TypeConverter
    fun stringToNodeRole(value: String) = NodeRole.valueOf(value)

    @TypeConverter
    fun stringToVersion(value: String) = ProductVersion.parse(value)

    @TypeConverter
    fun versionToString(version: ProductVersion): String = version.toString()
}
