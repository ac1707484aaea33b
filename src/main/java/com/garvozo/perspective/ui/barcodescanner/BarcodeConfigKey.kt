/*
 * Holds a scanner configuration as three strings and derives from them a detector format flag, a
 * format name, a background theme and a shape. The derived values are lazy and computed at most
 * once per instance. Equality, hashing, toString and parceling use only the three constructor
 * strings, written to the parcel in the order uuid, type, backgroundColorName and read back by
 * createFromParcel in that same order.
 */
package com.garvozo.perspective.ui.barcodescanner

import android.os.Parcel
import android.os.Parcelable
import com.google.android.gms.vision.barcode.Barcode

class BarcodeConfigKey(
    val uuid: String? = null,
    val type: String = "ANY",
    val backgroundColorName: String? = null
) : Parcelable {
    enum class BarcodeShape {
        LINEAR,
        SQUARE
    }

    enum class BackgroundTheme {
        LIGHT,
        DARK,
        AUTO
    }

    /**
     * Unmatched type names, including the default "ANY", fall through to ALL_FORMATS, so an
     * unknown name scans every format instead of failing.
     */
    val formatFlags: Int by lazy {
        when (type) {
            "AZTEC" -> Barcode.AZTEC
            "CODABAR" -> Barcode.CODABAR
            "CODE128" -> Barcode.CODE_128
            "CODE39" -> Barcode.CODE_39
            "CODE93" -> Barcode.CODE_93
            "DATA_MATRIX" -> Barcode.DATA_MATRIX
            "EAN_8" -> Barcode.EAN_8
            "EAN_13" -> Barcode.EAN_13
            "ITF" -> Barcode.ITF
            "PDF417" -> Barcode.PDF417
            "QR_CODE" -> Barcode.QR_CODE
            "UPC_A" -> Barcode.UPC_A
            "UPC_E" -> Barcode.UPC_E
            else -> Barcode.ALL_FORMATS
        }
    }

    /**
     * Inserts an underscore into four names, e.g. "CODE128" becomes "CODE_128"; every other type,
     * unknown ones included, is returned unchanged.
     */
    val formatName: String by lazy {
        when (type) {
            "PDF417" -> "PDF_417"
            "CODE128" -> "CODE_128"
            "CODE39" -> "CODE_39"
            "CODE93" -> "CODE_93"
            else -> type
        }
    }

    /**
     * Only the exact strings "LIGHT" and "DARK" choose a theme; null or any other value gives
     * AUTO.
     */
    private val themeType: BackgroundTheme by lazy {
        when (backgroundColorName) {
            "LIGHT" -> BackgroundTheme.LIGHT
            "DARK" -> BackgroundTheme.DARK
            else -> BackgroundTheme.AUTO
        }
    }

    /**
     * Compares the single flag value, so an unknown type, which maps to ALL_FORMATS, yields
     * LINEAR.
     */
    private val shapeType: BarcodeShape by lazy {
        when (formatFlags) {
            Barcode.AZTEC,
            Barcode.DATA_MATRIX,
            Barcode.PDF417,
            Barcode.QR_CODE -> BarcodeShape.SQUARE
            else -> BarcodeShape.LINEAR
        }
    }

    val theme: BackgroundTheme
        get() = themeType

    val shape: BarcodeShape
        get() = shapeType

    companion object CREATOR : Parcelable.Creator<BarcodeConfigKey> {

        override fun createFromParcel(parcel: Parcel) = BarcodeConfigKey(
            parcel.readString(),
            parcel.readString(),
            parcel.readString(),
        )

        override fun newArray(size: Int): Array<BarcodeConfigKey?> = arrayOfNulls(size)
    }

    /**
     * Checks the three constructor fields only; everything else is derived from them, so equal
     * fields mean equal keys.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BarcodeConfigKey) return false

        if (uuid != other.uuid) return false
        if (type != other.type) return false
        if (backgroundColorName != other.backgroundColorName) return false

        return true
    }

    /**
     * Hashes the same three fields as equals, with null counted as 0, so keys that are equal also
     * hash alike.
     */
    override fun hashCode(): Int {
        var result = uuid?.hashCode() ?: 0
        result = 31 * result + type.hashCode()
        result = 31 * result + (backgroundColorName?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "BarcodeConfigKey(uuid=$uuid, type=$type, backgroundColorName=$backgroundColorName)"
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(uuid)
        parcel.writeString(type)
        parcel.writeString(backgroundColorName)
    }
}
