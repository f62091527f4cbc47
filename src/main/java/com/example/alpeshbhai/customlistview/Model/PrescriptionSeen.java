/*
 * Plain data holder recording that a prescription was seen. It carries ids for the row, the seen
 * record, the viewer, the creator and the prescription, plus sync and creation timestamps. It
 * declares no constructor, so the implicit no-argument one leaves every field 0 or null until its
 * setter runs.
 */
package com.example.alpeshbhai.customlistview.Model;

public class PrescriptionSeen {

    int id;
    int prescription_seen_id;
    /**
     * An int here, whereas the seen_by field in the prescription holder is a string.
     */
    int seen_by;
    int created_by;
    int prescription_id;
    String sync_datetime;
    String date_created;

    public void setId(int id) {
        this.id = id;
    }

    public void setPrescriptionSeenID(int id) { prescription_seen_id = id; }

    public void setCreatedBy(int created_by) {
        this.created_by = created_by;
    }

    public void setPrescriptionSeenBy(int seen_by) { this.seen_by = seen_by; }

    public void setPrescriptionID(int id) {
        prescription_id = id;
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

    public int getPrescriptionSeenID() { return prescription_seen_id; }

    public int getCreatedBy() {
        return created_by;
    }

    public int getPrescriptionSeenBy() { return seen_by; }

    public String getDateCreated() {
        return date_created;
    }

    public String getSyncDateTime() {
        return sync_datetime;
    }
}
