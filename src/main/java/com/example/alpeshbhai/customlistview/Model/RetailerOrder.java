/*
 * Plain data holder for a retailer order: a local row id, a separate order id, creator, retailer
 * and depot ids, a total and a comment as text, a string status, an int sync flag and three
 * timestamps. No constructor is declared, so every field starts 0 or null. Fields are filled by
 * setters that store values unchanged.
 */
package com.example.alpeshbhai.customlistview.Model;

public class RetailerOrder {

    /*Retailer Order*/
    int id;
    int created_by;
    /**
     * Separate from id; setRetailerOrderID changes only this field.
     */
    int retailer_order_id;
    int retailer_id;
    /**
     * Kept as text, so summing or comparing totals means parsing it first; the setter does no
     * formatting.
     */
    String total;
    String comment;
    String status;
    int depot_id;
    int sync_status;
    /**
     * Written only by setDateConfirm, and independent of date_created and sync_datetime.
     */
    String date_confirm;
    String date_created;
    String sync_datetime;


    public void setId(int id) {
        this.id = id;
    }

    public void setRetailerOrderID(int id) { retailer_order_id = id; }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public void setRetailerID(int retailer_id) { this.retailer_id = retailer_id; }

    public void setDepotID(int depot_id) { this.depot_id = depot_id; }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setStatus(String status) { this.status = status; }

    public void setTotal(String total) {this.total = total; }

    public void setSyncStatus(int status) {
        this.sync_status = status;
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

    public int getRetailerOrderID() {
        return retailer_order_id;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public int getRetailerID() { return retailer_id; }

    public int getDepotID() { return depot_id; }

    public String getComment() { return comment; }

    public String getStatus() { return status; }

    public String getTotal() { return total; }

    public int getSyncStatus() { return sync_status; }

    public String getDateCreated() { return date_created; }

    public String getSyncDateTime() { return sync_datetime; }

    public String getDateConfirm() {
        return date_confirm;
    }

    public void setDateConfirm(String date_confirm) {
        this.date_confirm = date_confirm;
    }

}
