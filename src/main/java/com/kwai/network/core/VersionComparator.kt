/*
 * Compares dotted version strings segment by segment, returning -1, 0 or 1 when the first
 * differing segments are numeric.
 */
package com.kwai.network.core

object VersionComparator {
    fun compareVersions(version1: String, version2: String): Int {
        val parts1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val parts2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var i = 0
        while (i < parts1.size && i < parts2.size && parts1[i] == parts2[i]) {
            i++
        }
        // For example, 1.2.10 vs 1.2.9 stops at index 2 and gives 1. For 1.2 vs 1.2.0 every shared
        // segment matches, so the longer one is greater and the result is -1. Non-numeric segments
        // fall back to string comparison.
        return if (i < parts1.size && i < parts2.size) {
            try {
                Integer.signum(parts1[i].toInt().compareTo(parts2[i].toInt()))
            } catch (e: NumberFormatException) {
                parts1[i].compareTo(parts2[i])
            }
        } else Integer.signum(parts1.size - parts2.size)
    }
}
