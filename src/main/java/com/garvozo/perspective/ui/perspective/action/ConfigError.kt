/*
 * Names a config field that failed validation, with its message.
 */
package com.garvozo.perspective.ui.perspective.action

data class ConfigError(val field: String, val message: String)
