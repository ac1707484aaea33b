package com.garvozo.perspective.shared.model

/**
 * Node roles, matched against the RedundancyStatus property of the GatewayInfo
 */
enum class NodeRole {
    Independent,
    Backup,
    Master;

    companion object {

        val activeRoles = listOf(
            Independent,
            Master
        )

        /**
         * Gives the same answer as membership in activeRoles; Backup is the only role that returns
         * false.
         */
        fun isIndependentOrMaster(nodeRole: NodeRole): Boolean {
            return nodeRole == Independent || nodeRole == Master
        }
    }
}
