/*
 * Name-lookup contract for condition scripts, ordered by priority; find's result is nullable.
 */
package com.kwai.network.core

/** Turns a name in a script into a reference node; providers are tried by ascending priority. */
interface ReferenceProvider {
    fun priority(): Int

    fun find(key: String): BaseJsonNode?
}
