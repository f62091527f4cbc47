/*
 * Plain data holder for one record with a customer id, user id, date, method, amount, deleted
 * flag, creation and modification dates, a comment, and separate server and local ids. Every
 * value, ids, amount and dates included, is kept as a String, and each setter stores its argument
 * as given with no parsing or checks.
 */
package com.example.alpeshbhai.customlistview.WebAPI;

public class KhataBookModelDetail {
    /**
     * Server and local ids are kept apart; setting one never changes the other.
     */
    String strServerId;
    String strLocalId;
    String strkhatabook_customer_id;
    String struser_id;
    String strdate;
    String strmethod;
    /**
     * The amount is text, so callers parse it themselves; a value such as "12.50" comes back
     * exactly as stored.
     */
    String stramount;
    /**
     * The deleted flag is a String too, and nothing here interprets its values.
     */
    String strdeleted;
    String strdate_modified;
    String strdate_created;
    String strComment;

    public String getStrServerId() {
        return strServerId;
    }

    public void setStrServerId(String strServerId) {
        this.strServerId = strServerId;
    }

    public String getStrkhatabook_customer_id() {
        return strkhatabook_customer_id;
    }

    public void setStrkhatabook_customer_id(String strkhatabook_customer_id) {
        this.strkhatabook_customer_id = strkhatabook_customer_id;
    }

    public String getStruser_id() {
        return struser_id;
    }

    public void setStruser_id(String struser_id) {
        this.struser_id = struser_id;
    }

    public String getStrdate() {
        return strdate;
    }

    public void setStrdate(String strdate) {
        this.strdate = strdate;
    }

    public String getStrmethod() {
        return strmethod;
    }

    public void setStrmethod(String strmethod) {
        this.strmethod = strmethod;
    }

    public String getStramount() {
        return stramount;
    }

    public void setStramount(String stramount) {
        this.stramount = stramount;
    }

    public String getStrdeleted() {
        return strdeleted;
    }

    public void setStrdeleted(String strdeleted) {
        this.strdeleted = strdeleted;
    }

    public String getStrdate_modified() {
        return strdate_modified;
    }

    public void setStrdate_modified(String strdate_modified) {
        this.strdate_modified = strdate_modified;
    }

    public String getStrdate_created() {
        return strdate_created;
    }

    public void setStrdate_created(String strdate_created) {
        this.strdate_created = strdate_created;
    }

    public String getStrComment() {
        return strComment;
    }

    public void setStrComment(String strComment) {
        this.strComment = strComment;
    }

    public String getStrLocalId() {
        return strLocalId;
    }

    public void setStrLocalId(String strLocalId) {
        this.strLocalId = strLocalId;
    }
}
