package app.device;

/** What HttpClient.postRequest answers: a parsed body, a bad status, or the exception that stopped it. */
public abstract class Response {
}
