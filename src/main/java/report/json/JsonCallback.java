/*
 * Result callback that delivers a JSONObject on either success or failure.
 */
package report.json;

import org.json.JSONObject;

public interface JsonCallback {
    void success(JSONObject jsonObject);
    void failure(JSONObject jsonObject);
}
