/*
 * Plain data holder for a depot record, shaped like the customer holder but with fewer accessors.
 * customer_type, district, state, area and checked have none, so only code in this package can set
 * or read them. Every other field goes straight in through its setter and out through its getter,
 * with no validation.
 */
package com.example.alpeshbhai.customlistview.Model;

public class Depot {

    int id;
    int user_id;
    String customer_id;
    String full_name;
    String mobile_no;

    String customer_type;
    String district;
    String state;
    String area;
    String checked;
    String sync_datetime;
    String date_created;

    public Depot() {}

    /**
     * Sets only user_id and full_name; the rest stay 0 or null.
     */
    public Depot(int user_id, String full_name) {
        this.user_id = user_id;
        this.full_name = full_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserID(int user_id) {
        this.user_id = user_id;
    }

    public void setCustomerID(String customer_id) {
        this.customer_id = customer_id;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public void setMobileNo(String mobile_no) {
        this.mobile_no = mobile_no;
    }


    public void setSyncDateTime(String datetime) {
        sync_datetime = datetime;
    }

    public void setDateCreated(String datetime) {
        date_created = datetime;
    }

    public int getId() {
        return id;
    }

    public int getUserID() {
        return user_id;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMobileNo() {
        return mobile_no;
    }

    public String getCustomerID() {
        return customer_id;
    }


    public String getSyncDateTime() {
        return sync_datetime;
    }

    public String getDateCreated() {
        return date_created;
    }

    /**
     * Returns the bare name, which is null if it was never set.
     */
    @Override
    public String toString() {
        return full_name;
    }
}
