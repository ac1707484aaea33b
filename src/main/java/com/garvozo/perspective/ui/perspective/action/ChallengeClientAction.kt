/*
 * Carries a challenge string and an optional gateway address as a client action with no context
 * and no result data. EMPTY is one shared instance.
 */
package com.garvozo.perspective.ui.perspective.action

class ChallengeClientAction(config: ChallengeClientAction.Config) :
        ClientAction<ChallengeClientAction.Config, Unit>(config, null, Desc.type) {

    data class Config(val challenge: String, val gatewayAddress: String?)

    fun getChallenge(): String = config.challenge
    fun getGatewayAddress(): String? = config.gatewayAddress

    companion object {
        val Desc = ClientAction.Descriptor("native/challenge", ChallengeClientAction::class)
        val EMPTY = ChallengeClientAction(Config("", null))
    }
}
