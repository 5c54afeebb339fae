package com.kwai.network.core

object VersionComparator {
    /**
     * Returns the sign of the first differing segment; "1.10" vs "1.9" gives 1. "1.2" vs "1.2.0"
     * gives -1, since the longer list wins once the prefix matches.
     */
    fun compareVersions(version1: String, version2: String): Int {
        // Trailing empty segments are dropped, so "1.2." equals "1.2".
        val strings1 = version1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val strings2 = version2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var i = 0
        while (i < strings1.size && i < strings2.size && strings1[i] == strings2[i]) {
            i++
        }
        return if (i < strings1.size && i < strings2.size) {
            try {
                Integer.signum(strings1[i].toInt().compareTo(strings2[i].toInt()))
            } catch (e: NumberFormatException) {
                strings1[i].compareTo(strings2[i])
            }
        } else Integer.signum(strings1.size - strings2.size)
    }
}
