// Stand-in for the AIgpt SDK (install attribution; not served): install data, empty here.
package com.aigpt.api.model;

public class AppData {
    private final String channel = "";
    private final String data = "";

    public String getChannel() {
        return channel;
    }

    public String getData() {
        return data;
    }
}
