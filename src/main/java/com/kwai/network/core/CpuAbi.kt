/*
 * Lists the two ARM ABIs the code tells apart.
 */
package com.kwai.network.core

/** The instruction set the process runs, which picks the native library build. */
enum class CpuAbi {
    ARMEABI_V7A,
    ARM64_V8A
}
