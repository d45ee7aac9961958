/*
 * Contract for code that writes an id into a JSONObject the caller supplies, using the given
 * Context.
 */
package id.provider;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonIdProvider {
    void getIdAndSetIntoJson(JSONObject jsonObject, Context context) throws JSONException;
}
