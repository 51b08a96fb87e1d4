package com.example.libutils.bean;

import java.util.List;

/** The Platform tab's links: shown as tab buttons when link_type is "0" or absent, else as a list. */
public class NewPlatformInfoData {
    private String link_type;
    private String link_title;
    private List<PlatformItem> link;

    public static class PlatformItem {
        private int status;
        private String url;
        private String title;

        public int getStatus() {
            return status;
        }

        public String getUrl() {
            return url;
        }

        public String getTitle() {
            return title;
        }
    }

    public String getLink_type() {
        return link_type;
    }

    public String getLink_title() {
        return link_title;
    }

    public List<PlatformItem> getLink() {
        return link;
    }
}
