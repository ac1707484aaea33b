/*
 * Models a dotted product version with a text suffix and supports parsing, display and ordering.
 * parse matches the text against VERSION_PATTERN. The suffix string is classified into a
 * VersionSuffix when the object is built, and both toString and compareTo branch on that
 * classification. Each instance is passed to registerInstance during init.
 */
package com.garvozo.perspective.shared.model

import com.garvozo.perspective.shared.registerInstance

data class ProductVersion(
    private val major: Int,
    private val minor: Int,
    private val patch: Int,
    private val build: Int,
    private val type: String
) : Comparable<ProductVersion> {
    private val suffix = VersionSuffix.parse(type)

    init {
        registerInstance { this }
    }

    /**
     * Ranks order suffixes as snapshot < beta < RC < release < dev. Two Betas or two RCs compare
     * by their number instead, so beta3 sorts above beta1. A dev receiver always reports greater,
     * even against another dev.
     */
    sealed class VersionSuffix(private val rank: Int) : Comparable<VersionSuffix> {
        object ReleaseSuffix : VersionSuffix(rank = 4)
        object SnapshotSuffix : VersionSuffix(rank = 1)
        data class Beta(val version: Int) : VersionSuffix(rank = 2)
        data class RC(val version: Int) : VersionSuffix(rank = 3)
        object DevSuffix : VersionSuffix(rank = 5)

        override fun compareTo(other: VersionSuffix): Int =
            when {
                this is Beta && other is Beta -> version.compareTo(other.version)
                this is RC && other is RC -> version.compareTo(other.version)
                this is DevSuffix -> 1
                else -> rank.compareTo(other.rank)
            }

        companion object {
            fun parse(input: String): VersionSuffix {
                return when {
                    input.equals("dev", ignoreCase = true) -> DevSuffix
                    // Matching is case-sensitive except for dev: "beta2" gives Beta(2), "beta"
                    // alone gives Beta(0), and anything unrecognised, including the empty string,
                    // counts as a release.
                    input.contains("beta") -> Beta(input.substringAfter("beta").toIntOrNull() ?: 0)
                    input.contains("rc") -> RC(input.substringAfter("rc").toIntOrNull() ?: 0)
                    input.contains("SNAPSHOT") -> SnapshotSuffix
                    else -> ReleaseSuffix
                }
            }
        }
    }

    companion object {
        val DEV_VERSION = ProductVersion(0, 0, 0, 0, "dev")
        val EMPTY_VERSION = ProductVersion(0, 0, 0, 0, "")
        /**
         * Major, minor and patch are required and build is optional, so "8.1" does not match. An
         * absent build group is empty and becomes 0 through toIntOrNull.
         */
        private val VERSION_PATTERN = Regex("^(\\d+)(?:\\.(\\d+))(?:\\.(\\d+))(?:\\.(\\d+))?(?:-(\\w+))?$")

        fun parse(input: String): ProductVersion {
            val match = VERSION_PATTERN.find(input)

            return if (match != null) {
                ProductVersion(
                    major = match.groupValues[1].toIntOrNull() ?: 0,
                    minor = match.groupValues[2].toIntOrNull() ?: 0,
                    patch = match.groupValues[3].toIntOrNull() ?: 0,
                    build = match.groupValues[4].toIntOrNull() ?: 0,
                    type = match.groupValues[5],
                )
            } else if (input.equals("dev", ignoreCase = true)) {
                DEV_VERSION
            } else EMPTY_VERSION
        }
    }

    override fun toString(): String {
        if (suffix == VersionSuffix.DevSuffix) return type

        val builder = StringBuilder("$major.$minor.$patch")

        if (build > 0) {
            builder.append(".$build")
        }

        if (suffix is VersionSuffix.SnapshotSuffix || suffix is VersionSuffix.Beta || suffix is VersionSuffix.RC) {
            builder.append("-$type")
        }

        return builder.toString()
    }

    override fun compareTo(other: ProductVersion): Int {
        return when {
            // Numbers compare field by field before suffixes, so 8.1.20-rc1 sorts below 8.1.20
            // because RC ranks 3 and release ranks 4.
            suffix == VersionSuffix.DevSuffix -> 1
            major != other.major -> major.compareTo(other.major)
            minor != other.minor -> minor.compareTo(other.minor)
            patch != other.patch -> patch.compareTo(other.patch)
            build != other.build -> build.compareTo(other.build)
            else -> suffix.compareTo(other.suffix)
        }
    }
}
