// Stand-in for the RIAID renderer's host services (not available); the SDK hands in none.
package com.kwai.network.core;

public class ServiceLocator {
}
