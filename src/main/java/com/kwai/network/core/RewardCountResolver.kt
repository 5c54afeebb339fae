/*
 * Resolves resource placeholder names to text; every name, reward_count included, yields an empty
 * string.
 */
package com.kwai.network.core

class RewardCountResolver(
    adBridge: AdRecord?
): ResourceFactory {

    override fun resolve(dataHolder: String): String {
        return when (dataHolder) {
            "reward_count" -> ""
            else -> ""
        }
    }
}
