// Stand-in for the RIAID renderer's page options (not available); the SDK sets none.
package com.kwai.network.core;

public class PageOptions {
}
