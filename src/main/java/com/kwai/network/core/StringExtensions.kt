package com.kwai.network.core

/** The number in a string, or 0 when there is none; see AllianceUtils.parseIntSafe. */
fun String?.parseIntSafe(): Int = AllianceUtils.parseIntSafe(this)
