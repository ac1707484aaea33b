package com.garvozo.perspective.data.db

import android.os.Parcelable
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import kotlinx.android.parcel.Parcelize

/**
 * A project name can appear once per gateway. Deleting a gateway deletes its rows.
 */
@Parcelize
@Entity(
    tableName = "applicationMeta",
    indices = [
        Index(value = ["gatewayId", "projectName"], unique = true)
    ],
    foreignKeys = [
        ForeignKey(
            entity = Gateway::class,
            parentColumns = arrayOf("id"),
            childColumns = arrayOf("gatewayId"),
            onDelete = ForeignKey.CASCADE
        )
    ]
)
/**
 * A null id lets Room generate one on insert. The imagePath default must match the one added in
 * MIGRATION_1_2, or Room's schema check fails.
 */
data class ApplicationMeta constructor(
    @PrimaryKey(autoGenerate = true) @ColumnInfo(index = true) var id: Long?,
    val gatewayId: Long,
    val projectName: String,
    val title: String,
    val description: String,
    @ColumnInfo(defaultValue = "FALSE") val favorite: Boolean,
    val alias: String,
    @ColumnInfo(defaultValue = "") val imagePath: String
) : Parcelable {
    fun toApplicationItem(gateway: Gateway) = ApplicationItem(
        id,
        gateway,
        projectName,
        title,
        description,
        favorite,
        alias,
        imagePath
    )
}
