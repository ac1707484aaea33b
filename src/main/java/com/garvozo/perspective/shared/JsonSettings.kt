package com.garvozo.perspective.shared

import kotlinx.serialization.json.Json

/**
 * Fields not declared by the target class are skipped instead of failing decoding, and fields
 * left at their default values are still written.
 */
val json = Json {
    ignoreUnknownKeys = true
    encodeDefaults = true
}

object JsonSettings {
    val json get() = com.garvozo.perspective.shared.json
}
