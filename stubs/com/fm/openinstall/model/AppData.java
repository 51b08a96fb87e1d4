// Stand-in for the OpenInstall SDK (install attribution; a vendor jar, not on Maven Central): install data, empty here.
package com.fm.openinstall.model;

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
