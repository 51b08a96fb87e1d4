package app.device;

import org.json.JSONException;
import org.json.JSONObject;

/** A 200 reply: the server's own code and message, and its JSON. */
public class ErrorResponse extends Response2 {
    public final int code;
    public final String message;
    public final JSONObject body;

    public ErrorResponse(int code, String message, JSONObject body) {
        this.code = code;
        this.message = message;
        this.body = body;
    }

    public static Response2 parse(String json) throws JSONException {
        JSONObject body = new JSONObject(json);
        return new ErrorResponse(body.optInt("code"), body.optString("msg"), body);
    }
}
