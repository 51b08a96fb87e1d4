/*
 * The base of a request that holds its config and its reply parser; execute() runs the request and
 * returns a RequestResult.
 */
package app.device;

public abstract class SimpleRequest {
    public final ClientConfig config;
    public final ResponseParser parser;

    public SimpleRequest(ClientConfig config, ResponseParser parser) {
        this.config = config;
        this.parser = parser;
    }

    public abstract RequestResult execute();
}
