package com.garvozo.perspective.data.db

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

// Each config belongs to a barcode type and a component uuid pair.
@Entity(tableName = "barcodeViewConfig", indices = [Index(value = ["uuid", "type"], unique = true)])
data class BarcodeViewConfig(
    @PrimaryKey(autoGenerate = true) var id: Long? = null,
    val uuid: String = "",
    val type: String = "",
    val left: Float = 0f,
    val top: Float = 0f,
    val right: Float = 0f,
    val bottom: Float = 0f,
    val locked: Boolean = true
)
