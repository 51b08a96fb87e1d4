/*
 * Callback that delivers one outcome together with its flags, code, index, url and message.
 */
package callback;

public interface LinkTestCallback {
    void onResult(boolean isAdd, boolean ok, String code, int index, String url, String msg);
}
