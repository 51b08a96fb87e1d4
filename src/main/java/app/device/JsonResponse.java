/*
 * Holds a parsed reply's code, msg and the whole JSON object.
 */
package app.device;

import org.json.JSONException;
import org.json.JSONObject;

/** A 200 reply: the server's own code and message, and its JSON. */
public class JsonResponse extends Response {
    public final int code;
    public final String message;
    public final JSONObject body;

    public JsonResponse(int code, String message, JSONObject body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    /**
     * optInt and optString give 0 and "" for missing keys, so only malformed JSON throws. For
     * example, {"code":1} gives code 1 and message "".
     */
    public static Response parse(String json) throws JSONException {
        JSONObject body = new JSONObject(json);
        return new JsonResponse(body.optInt("code"), body.optString("msg"), body);
    }
}
