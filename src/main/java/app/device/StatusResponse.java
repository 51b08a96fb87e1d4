/*
 * A Response for a bad HTTP status, holding its code and message.
 */
package app.device;

public class StatusResponse extends Response {
    public final int code;
    public final String message;

    public StatusResponse(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
