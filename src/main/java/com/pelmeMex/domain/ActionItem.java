package com.pelmeMex.domain;

/**
 * One share target: its name, icon resource and the package of the app that handles it.
 */
public class ActionItem {

    private String name;
    private int icon;
    private String packageName;

    public ActionItem() {
    }

    public ActionItem(String name, int icon, String packageName) {
        this.name = name;
        this.icon = icon;
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
