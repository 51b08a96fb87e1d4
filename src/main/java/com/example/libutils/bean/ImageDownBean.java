/*
 * Holds one path, fixed at construction and read through getPath.
 */
package com.example.libutils.bean;

public class ImageDownBean {
    private final String path;

    public ImageDownBean(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
