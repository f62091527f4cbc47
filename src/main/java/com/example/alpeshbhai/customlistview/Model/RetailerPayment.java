/*
 * Holds one payment row as plain strings, one field per column. The accessors store and return
 * values unchanged, so amounts and dates must be parsed by the caller, and unset fields read as
 * null. Nothing here enforces which method-specific fields go with which method.
 */
package com.example.alpeshbhai.customlistview.Model;

/**
 * A retailer's payment to a depot, as the refresh sends it and simbanic_retailer_payment stores it. All values are kept as text.
 */
public class RetailerPayment {

    String id;
    String created_by;
    /**
     * The two parties to the payment, each kept as a text id.
     */
    String depot_id;
    String retailer_id;
    String created_at;
    /**
     * Amount as text; no rounding or check happens here.
     */
    String amount;
    /**
     * The method is a plain string. The fields that follow stay independent of it and of each
     * other, and setting one never clears another.
     */
    String method;
    String cash_type;
    String receipt_no;
    String cheque_no;
    String bank_name;
    String bank_branch;
    String transfer_id;
    /**
     * date, created_at, date_created and confirm_date are four separate fields with no link
     * between them. Setting one leaves the others as they were.
     */
    String date;
    String remark;
    /**
     * status is free text. date_pending and date_done are separate fields that the class does not
     * tie to it.
     */
    String status;
    String date_pending;
    String date_done;
    String date_created;
    String date_modified;
    /**
     * deleted is kept as a text flag, not a boolean.
     */
    String deleted;
    String confirm_date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCreated_by() {
        return created_by;
    }

    public void setCreated_by(String created_by) {
        this.created_by = created_by;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(String depot_id) {
        this.depot_id = depot_id;
    }

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getCreated_at() {
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getCash_type() {
        return cash_type;
    }

    public void setCash_type(String cash_type) {
        this.cash_type = cash_type;
    }

    public String getReceipt_no() {
        return receipt_no;
    }

    public void setReceipt_no(String receipt_no) {
        this.receipt_no = receipt_no;
    }

    public String getCheque_no() {
        return cheque_no;
    }

    public void setCheque_no(String cheque_no) {
        this.cheque_no = cheque_no;
    }

    public String getBank_name() {
        return bank_name;
    }

    public void setBank_name(String bank_name) {
        this.bank_name = bank_name;
    }

    public String getBank_branch() {
        return bank_branch;
    }

    public void setBank_branch(String bank_branch) {
        this.bank_branch = bank_branch;
    }

    public String getTransfer_id() {
        return transfer_id;
    }

    public void setTransfer_id(String transfer_id) {
        this.transfer_id = transfer_id;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate_pending() {
        return date_pending;
    }

    public void setDate_pending(String date_pending) {
        this.date_pending = date_pending;
    }

    public String getDate_done() {
        return date_done;
    }

    public void setDate_done(String date_done) {
        this.date_done = date_done;
    }

    public String getDate_created() {
        return date_created;
    }

    public void setDate_created(String date_created) {
        this.date_created = date_created;
    }

    public String getDate_modified() {
        return date_modified;
    }

    public void setDate_modified(String date_modified) {
        this.date_modified = date_modified;
    }

    public String getDeleted() {
        return deleted;
    }

    public void setDeleted(String deleted) {
        this.deleted = deleted;
    }

    public String getConfirm_date() {
        return confirm_date;
    }

    public void setConfirm_date(String confirm_date) {
        this.confirm_date = confirm_date;
    }
}
