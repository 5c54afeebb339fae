package com.kwai.network.core

/** The SDK info registered at init; the SDK reads nothing from it yet. */
class AdConfigHolder
