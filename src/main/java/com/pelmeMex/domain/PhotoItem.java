package com.pelmeMex.domain;

/**
 * A photo in the feedback picker. flag marks the "add photo" slot, which has no path.
 */
public class PhotoItem {

    private String path;
    private boolean flag;

    public PhotoItem(String path, boolean flag) {
        this.path = path;
        this.flag = flag;
    }

    public String getPath() {
        return path;
    }

    public boolean isFlag() {
        return flag;
    }
}
