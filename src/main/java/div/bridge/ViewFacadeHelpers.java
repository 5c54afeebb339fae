/*
 * Switches a div view to a state, always passing true for the flag.
 */
package div.bridge;

import com.yandex.div.core.DivViewFacade;

public abstract class ViewFacadeHelpers {
    public static void switchToStateAnimated(DivViewFacade divViewFacade, long stateId) {
        // Passes true as switchToState's second argument.
        divViewFacade.switchToState(stateId, true);
    }
}
