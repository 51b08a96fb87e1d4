package app.device;

public class ExceptionResponse extends Response2 {
    public final Exception exception;

    public ExceptionResponse(Exception exception) {
        this.exception = exception;
    }
}
