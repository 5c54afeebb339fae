/*
 * Process-wide holder that the config replaces as a whole; Volatile makes a new map visible to
 * every thread.
 */
package com.kwai.network.core

import com.kwai.network.library.datamonitor.bean.DataCheckRuleMap

/** The data monitor's rules as the config last gave them; empty until then. */
object RuleMapHolder {
    @Volatile
    @JvmStatic
    var ruleMap: DataCheckRuleMap = DataCheckRuleMap()
}
