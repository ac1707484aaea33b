/*
 * Builds a gateway description from a ';'-separated key=value string. parse splits the string into
 * a map and reads each field by key, with an empty string for missing keys. It then turns the
 * address, the redundancy enum names and the backup list into typed values. Every instance,
 * including those built by parse, is passed to registerInstance during init.
 */
package com.garvozo.perspective.shared.model

import com.garvozo.perspective.shared.registerInstance

data class GatewayInfo(
    val status: String,
    val host: String,
    val port: Int?,
    val securePort: Int?,
    val platformName: String,
    val version: ProductVersion,
    val platformEdition: String,
    val allowDesignerSSO: String,
    val redundancyStatus: NodeRole,
    val redundancyState: CompatibilityStatus,
    val redundantNodeActiveStatus: ActivityLevel,
    val redundantBackupAddresses: List<GatewayPath>,
    val os: String
) {
    init {
        registerInstance { this }
    }

    companion object {
        // input is a ';'-separated list of key=value pairs
        fun parse(input: String): GatewayInfo {
            // Repeated keys keep the last value because associate overwrites earlier pairs, and a
            // segment without '=' maps to an empty string.
            val properties = input.split(";").associate {
                val keyValue = it.split("=")
                Pair(keyValue[0], keyValue.getOrElse(1) { "" })
            }

            fun getProperty(key: String) = properties.getOrDefault(key, "")

            // For "gw:8088:8043" this gives host "gw", port 8088 and securePort 8043; a port piece
            // that is not an integer makes toInt throw NumberFormatException.
            val address = getProperty("GatewayAddress").split(":")

            // A blank value falls back to the default, but a non-blank name that matches no
            // constant makes valueOf throw IllegalArgumentException.
            val redundancyStatus = getProperty("RedundancyStatus").nullBlank()?.let { NodeRole.valueOf(it) } ?: NodeRole.Independent
            val redundancyState = getProperty("RedundantState").nullBlank()?.let { CompatibilityStatus.valueOf(it) } ?: CompatibilityStatus.Unknown
            val redundantNodeActiveStatus = getProperty("RedundantNodeActiveStatus").nullBlank()?.let { ActivityLevel.valueOf(it) } ?: ActivityLevel.Undecided

            // each backup entry is host:httpPort[:httpsPort]
            val redundantBackupAddresses = getProperty("RedundantBackupAddresses").let { addresses ->
                addresses.split(",").flatMap {
                    val backupAddress = it.split(":")
                    when {
                        backupAddress.size > 2 -> listOf("http://${backupAddress[0]}:${backupAddress[1]}", "https://${backupAddress[0]}:${backupAddress[2]}")
                        backupAddress.size == 2 -> listOf("http://${backupAddress[0]}:${backupAddress[1]}")
                        else -> emptyList()
                    }
                }.mapNotNull { GatewayPath.parse(it) }
            }

            return GatewayInfo(
                status = getProperty("ContextStatus"),
                host = address.getOrElse(0) { getProperty("GatewayAddress") },
                port = address.getOrNull(1)?.toInt(),
                securePort = address.getOrNull(2)?.toInt(),
                platformName = getProperty("PlatformName"),
                version = ProductVersion.parse(getProperty("Version")),
                platformEdition = getProperty("PlatformEdition"),
                allowDesignerSSO = getProperty("AllowDesignerSSO"),
                redundancyStatus = redundancyStatus,
                redundancyState = redundancyState,
                redundantNodeActiveStatus = redundantNodeActiveStatus,
                redundantBackupAddresses = redundantBackupAddresses,
                os = getProperty("OS")
            )
        }
    }
}
