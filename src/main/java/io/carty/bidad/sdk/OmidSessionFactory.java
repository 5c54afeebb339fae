/*
 * Prepares an OM measurement session for native-rendered creatives. It activates the OM SDK with
 * the application context and then builds a configuration. That configuration and a native session
 * context carrying the given verification scripts produce the returned session.
 */
package io.carty.bidad.sdk;

import android.content.Context;

import com.iab.omid.library.cartyio.Omid;
import com.iab.omid.library.cartyio.adsession.AdSession;
import com.iab.omid.library.cartyio.adsession.AdSessionConfiguration;
import com.iab.omid.library.cartyio.adsession.AdSessionContext;
import com.iab.omid.library.cartyio.adsession.CreativeType;
import com.iab.omid.library.cartyio.adsession.ImpressionType;
import com.iab.omid.library.cartyio.adsession.Owner;
import com.iab.omid.library.cartyio.adsession.Partner;
import com.iab.omid.library.cartyio.adsession.VerificationScriptResource;

import java.util.List;

/**
 * Builds the OM measurement session of a native or video ad with its verification scripts.
 */
public final class OmidSessionFactory {
    public static AdSession create(Context context, List<VerificationScriptResource> resources, CreativeType creativeType) {
        // Without a context there is nothing to activate OM with, so callers must handle a null
        // session.
        if (context == null) {
            return null;
        }
        // Activation must precede session creation; the application context avoids holding on to
        // an activity.
        Omid.activate(context.getApplicationContext());
        // Impressions are counted from the start of rendering and always owned natively. Media
        // events are owned natively only for video and not at all for other creatives.
        // Verification scripts are not isolated.
        AdSessionConfiguration configuration = AdSessionConfiguration.createAdSessionConfiguration(creativeType,
                ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, creativeType == CreativeType.VIDEO ? Owner.NATIVE : Owner.NONE, false);
        Partner partner = Partner.createPartner("Demoio", "1.3.2");
        // No OM JS content and no content URL are passed; only the partner, the verification
        // resources and an empty custom reference string are passed.
        AdSessionContext sessionContext = AdSessionContext.createNativeAdSessionContext(partner, null, resources, null, "");
        return AdSession.createAdSession(configuration, sessionContext);
    }
}
