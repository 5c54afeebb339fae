/*
 * Abstract hook for handling a URI along with a map and a JSON dialog.
 */
package app.urihandler;

import android.net.Uri;

import java.util.Map;

import org.json.JSONObject;

public abstract class UriHandler {
    public abstract void handleUri(Uri uri, Map map, JSONObject dialog);
}
