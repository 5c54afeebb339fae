// Stand-in for the service interface of the ad SDK maker's IOC library (not available): only what
// the Kwai SDK's services call.
package com.kuaishou.commercial.utility.ioc.interfaces;

public interface Service {
    boolean isAvailable();
}
