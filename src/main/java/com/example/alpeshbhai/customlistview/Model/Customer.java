/*
 * Plain data holder for one customer: integer ids and flags plus string fields, each set and read
 * through its own accessor with no validation or conversion. Fields start at 0 or null until set.
 * District, state and area have no accessor here, so only code in this package can reach them.
 * toString yields the full name alone, so any text built from the object shows just that name.
 */
package com.example.alpeshbhai.customlistview.Model;

public class Customer {

    int id;
    int user_id;
    /**
     * display_subsidy_rate and qualified are plain ints; their setters keep any value with no
     * range check.
     */
    int display_subsidy_rate;
    int qualified;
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

    /**
     * Leaves every field at 0 or null; callers fill the object through the setters.
     */
    public Customer() {}

    /**
     * Sets only the user id and name; every other field stays 0 or null.
     */
    public Customer(int user_id, String full_name) {
        this.user_id = user_id;
        this.full_name = full_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserID(int user_id) {
        this.user_id = user_id;
    }

    public void setDisplaySubsidyRate(int display_subsidy_rate) {
        this.display_subsidy_rate = display_subsidy_rate;
    }

    public void setQualified(int qualified) {
        this.qualified = qualified;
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

    public void setCustomerType(String customer_type) {
        this.customer_type = customer_type;
    }

    public void setChecked(String checked) {
        this.checked = checked;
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

    public int getDisplaySubsidyRate() {
        return display_subsidy_rate;
    }

    public int getQualified() {
        return qualified;
    }

    public String getFull_name() {
        return full_name;
    }

    public String getMobileNo() {
        return mobile_no;
    }

    public String getCustomerType() {
        return customer_type;
    }
    public String getCustomerID() {
        return customer_id;
    }
    public String getChecked() {
        return checked;
    }

    public String getSyncDateTime() {
        return sync_datetime;
    }

    public String getDateCreated() {
        return date_created;
    }

    /**
     * Returns full_name unchanged, so an object whose name was never set yields null here.
     */
    @Override
    public String toString() {
            return full_name;
    }
}
