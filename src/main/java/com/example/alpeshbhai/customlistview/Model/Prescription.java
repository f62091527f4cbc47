/*
 * Plain data holder for a prescription: creator and completer ids, a code, a mobile number,
 * free-text detail, a status, a seen-by string and sync bookkeeping. Two constructors fill the
 * creator, code and mobile number, and one of them also fills the detail. Everything else goes
 * through setters that store the value as given. id and prescription_id are separate fields, so
 * setting one never changes the other.
 */
package com.example.alpeshbhai.customlistview.Model;

public class Prescription {

    int id;
    /**
     * Held apart from id; neither constructor sets it, so it stays 0 until setPrescriptionID runs.
     */
    int prescription_id;
    int created_by;
    int completed_by;
    String code;
    String mobile_no;
    String detail;
    String changeP;
    String status;
    /**
     * Integer sync flag, unlike the string status; the setter accepts any int.
     */
    int sync_status;
    /**
     * Stored as a string here, and reached through setPrescriptionSeen and getPrescriptionSeen
     * rather than through names that match the field.
     */
    String seen_by;
    String sync_datetime;
    String date_created;

    /**
     * Leaves all ints at 0 and all strings null.
     */
    public Prescription() {}

    /**
     * Leaves detail null; use the four-argument form to set it at construction.
     */
    public Prescription(int created_by, String code, String mobile_no) {
        this.created_by = created_by;
        this.code = code;
        this.mobile_no = mobile_no;
    }

    public Prescription(int created_by, String code, String mobile_no, String detail) {
        this.created_by = created_by;
        this.code = code;
        this.mobile_no = mobile_no;
        this.detail = detail;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPrescriptionID(int id) { prescription_id = id; }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public void setCompletedBy(int completed_by) {
        this.completed_by = completed_by;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setMobileNo(String mobile_no) {
        this.mobile_no = mobile_no;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setChangeP(String changeP) {
        this.changeP = changeP;
    }

    public void setPrescriptionSeen(String seen_by) { this.seen_by = seen_by; }

    public void setPrescriptionStatus(String status) {
        this.status = status;
    }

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

    public int getPrescriptionID() {
        return prescription_id;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public int getCompletedBy() { return completed_by; }

    public String getCode() {
        return code;
    }

    public String getMobileNo() {
        return mobile_no;
    }

    public String getDetail() {
        return detail;
    }

    public String getChangeP() {
        return changeP;
    }

    public String getPrescriptionSeen() { return seen_by; }

    public String getPrescriptionStatus() {
        return status;
    }

    public int getSyncStatus() {
        return sync_status;
    }

    public String getDateCreated() {
        return date_created;
    }

    public String getSyncDateTime() {
        return sync_datetime;
    }

}
