/*
 * The Response that carries the exception which stopped a request.
 */
package app.device;

public class ExceptionResponse extends Response {
    public final Exception exception;

    public ExceptionResponse(Exception exception) {
        this.exception = exception;
    }
}
