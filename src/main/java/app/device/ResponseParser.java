package app.device;

/** Reads a request's reply. */
public interface ResponseParser {
}
