/*
 * Plain data holder linking a prescription to a store user, with several id fields that the class
 * keeps independent. id, prescription_id, prescription_store_id and local_prescription_id are each
 * written only by their own setter, or by the constructor in the case of the local id. Values pass
 * through unchanged, and unset fields stay 0 or null.
 */
package com.example.alpeshbhai.customlistview.Model;

public class PrescriptionMedicalStore {

    int id;
    int created_by;
    int completed_by;
    int prescription_id;
    int prescription_store_id;
    /**
     * Filled by the four-argument constructor instead of prescription_id, so a store built that
     * way has prescription_id 0 until setPrescriptionID is called.
     */
    int local_prescription_id;
    int user_id;
    String full_name;
    String status;
    /**
     * Integer sync flag, kept separately from the string status.
     */
    int sync_status;
    String sync_datetime;
    String date_created;

    public PrescriptionMedicalStore() {}

    /**
     * Sets creator, local prescription id, user id and name; completed_by, prescription_id,
     * prescription_store_id, status and the dates stay at 0 or null.
     */
    public PrescriptionMedicalStore(int created_by, int local_prescription_id, int user_id, String full_name) {
        this.created_by = created_by;
        this.local_prescription_id = local_prescription_id;
        this.user_id = user_id;
        this.full_name = full_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public void setCompletedBy(int completed_by) {
        this.completed_by = completed_by;
    }

    public void setPrescriptionID(int prescription_id) {
        this.prescription_id = prescription_id;
    }

    public void setPrescriptionStoreID(int prescription_store_id) {
        this.prescription_store_id = prescription_store_id;
    }

    public void setLocalPrescriptionID(int id) { local_prescription_id = id; }

    public void setUserID(int user_id) {
        this.user_id = user_id;
    }

    public void setFullName(String name) { full_name = name; }

    /**
     * Writes the status field; the method name differs from the field, but no other field is
     * touched.
     */
    public void setPrescriptionStatus(String status) { this.status = status; }

    public void setSyncStatus(int status) {
        this.sync_status = status;
    }

    public void setDateCreated(String datetime) {
        date_created = datetime;
    }

    public void setSyncDateTime(String datetime) {
        sync_datetime = datetime;
    }

    public int getId() {
        return id;
    }

    public int getCreatedBy() {
        return created_by;
    }

    public int getCompletedBy() { return completed_by; }

    public int getPrescriptionID() {
        return prescription_id;
    }

    public int getPrescriptionStoreID() {
        return prescription_store_id;
    }

    public int getLocalPrescriptionID() { return local_prescription_id; }

    public int getUserID() {
        return user_id;
    }

    public String getFullName() { return full_name; }

    public String getPrescriptionStatus() { return status; }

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
