/*
 * An implementation puts its entries into the raw map it is given, changing that map in place.
 */
package params;

import java.util.Map;

/**
 * Adds its parameters to a request's parameter map.
 */
public interface ParamsProvider {
    void apply(Map params);
}
