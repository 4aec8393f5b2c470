package com.pelmeMex.domain;

/**
 * A photo in the feedback picker. addSlot marks the "add photo" slot, which has no path.
 */
public class PhotoItem {

    private String path;
    private boolean addSlot;

    public PhotoItem(String path, boolean addSlot) {
        this.path = path;
        this.addSlot = addSlot;
    }

    public String getPath() {
        return path;
    }

    public boolean isAddSlot() {
        return addSlot;
    }
}
