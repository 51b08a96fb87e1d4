/*
 * Delivers one typed result; onFail has an empty default, so an implementer may handle success
 * alone.
 */
package app.callback;

public interface ResultCallback<T> {
    void onSuccess(T result);

    default void onFail(String msg) {
    }
}
