package app.device;

/** The settings a tracker and its requests are made with. */
public class ClientConfig {
}
