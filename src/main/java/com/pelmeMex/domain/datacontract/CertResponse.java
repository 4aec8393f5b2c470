/*
 * Plain holder for one identity certification record. Each getter and setter reads or writes its
 * field directly, with no checks or conversion, so a state outside 0 to 3, or a null string, is
 * kept exactly as given.
 */
package com.pelmeMex.domain.datacontract;

/**
 * An identity certification record. state: 0 none, 1 under review, 2 approved, 3 rejected.
 */
public class CertResponse {
    private String id;
    /**
     * The creation and update times are kept as the strings received; nothing here parses or
     * compares them.
     */
    private String date_create;
    private String date_update;
    private String item_id;
    private String user_name;
    private String user_id;
    /**
     * Reads 0, the "none" code, until set, because 0 is the int default.
     */
    private int state;
    private String comments;
    private int item_type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDate_create() {
        return date_create;
    }

    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    public String getDate_update() {
        return date_update;
    }

    public void setDate_update(String date_update) {
        this.date_update = date_update;
    }

    public String getItem_id() {
        return item_id;
    }

    public void setItem_id(String item_id) {
        this.item_id = item_id;
    }

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public int getItem_type() {
        return item_type;
    }

    public void setItem_type(int item_type) {
        this.item_type = item_type;
    }
}
