package com.garvozo.perspective.data.db

import android.os.Parcelable
import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.garvozo.perspective.data.model.ApplicationItem
import com.garvozo.perspective.data.model.Gateway
import kotlinx.android.parcel.Parcelize

/**
 * A project name can appear once per gateway. A gateway cannot be deleted while it has rows here.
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
            onDelete = ForeignKey.NO_ACTION
        )
    ]
)
/**
 * A null id lets Room generate one on insert.
 */
data class ApplicationMeta constructor(
    @PrimaryKey(autoGenerate = true) var id: Long?,
    val gatewayId: Long,
    val projectName: String,
    val title: String,
    val description: String,
    val favorite: Boolean,
    val alias: String,
    val imagePath: String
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
