/*
 * Holds the columns of an invoice line, and of the payment rows used with it, as plain strings.
 * Each field has a getter and setter that store and return the value as given, with no parsing,
 * trimming or defaults. An unset field therefore reads as null, and callers convert numbers and
 * dates themselves. Nothing in the class checks which fields belong together; callers fill the
 * ones they have.
 */
package com.example.alpeshbhai.customlistview.Model;

/**
 * A line of a depot's invoice to the retailer (simbanic_retailer_invoice_product), also used for the joined debit and credit rows of the payment summary. All values are kept as text.
 */
public class InvoiceProductModel {

    /**
     * Row id. This and the other id fields hold numbers as text, so comparing them is a string
     * comparison unless the caller parses them first.
     */
    String id;
    String created_by;
    String retailer_id;
    /**
     * Link back to the order, the invoice and the order line this line relates to.
     */
    String retailer_order_id;
    String retailer_invoice_id;
    String retailer_order_product_id;
    /**
     * product_id and stock_id are references kept as text. Name, packing size and unit are plain
     * text stored with the line.
     */
    String product_id;
    String stock_id;
    String name;
    String packing_size;
    String unit;
    /**
     * Price, MRP and vat are text amounts. Nothing here computes a line total from them.
     */
    String price;
    String mrp;
    /**
     * Two separate quantities are kept, and setting one never changes the other.
     */
    String retailer_quantity;
    String order_quantity;
    /**
     * Batch number and expiry date are kept as given; the expiry is not parsed or checked here.
     */
    String batch_no;
    String expiry_date;
    String stock_status;
    /**
     * date_confirm is a different field from confirm_date further down. Each has its own accessor
     * pair, so reading one after setting only the other gives null.
     */
    String date_confirm;
    String date_created;
    String date_modified;
    /**
     * deleted is a text flag, not a boolean, so callers compare the string.
     */
    String deleted;
    String vat;
    /**
     * full_name carries a display name, and depot_id below is text like the other ids.
     */
    String full_name;
    String date;
    String depot_id;
    /**
     * Payment details: method, amount, payment type, cash type, receipt number, cheque number and
     * bank name are separate strings, with no check that they fit one another.
     */
    String method;
    String amount;
    String payment_type;
    String cash_type;
    String receipt_no;
    String cheque_no;
    String bank_name;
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

    public String getRetailer_id() {
        return retailer_id;
    }

    public void setRetailer_id(String retailer_id) {
        this.retailer_id = retailer_id;
    }

    public String getRetailer_order_id() {
        return retailer_order_id;
    }

    public void setRetailer_order_id(String retailer_order_id) {
        this.retailer_order_id = retailer_order_id;
    }

    public String getRetailer_invoice_id() {
        return retailer_invoice_id;
    }

    public void setRetailer_invoice_id(String retailer_invoice_id) {
        this.retailer_invoice_id = retailer_invoice_id;
    }

    public String getRetailer_order_product_id() {
        return retailer_order_product_id;
    }

    public void setRetailer_order_product_id(String retailer_order_product_id) {
        this.retailer_order_product_id = retailer_order_product_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getStock_id() {
        return stock_id;
    }

    public void setStock_id(String stock_id) {
        this.stock_id = stock_id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPacking_size() {
        return packing_size;
    }

    public void setPacking_size(String packing_size) {
        this.packing_size = packing_size;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMrp() {
        return mrp;
    }

    public void setMrp(String mrp) {
        this.mrp = mrp;
    }

    public String getRetailer_quantity() {
        return retailer_quantity;
    }

    public void setRetailer_quantity(String retailer_quantity) {
        this.retailer_quantity = retailer_quantity;
    }

    public String getOrder_quantity() {
        return order_quantity;
    }

    public void setOrder_quantity(String order_quantity) {
        this.order_quantity = order_quantity;
    }

    public String getBatch_no() {
        return batch_no;
    }

    public void setBatch_no(String batch_no) {
        this.batch_no = batch_no;
    }

    public String getExpiry_date() {
        return expiry_date;
    }

    public void setExpiry_date(String expiry_date) {
        this.expiry_date = expiry_date;
    }

    public String getStock_status() {
        return stock_status;
    }

    public void setStock_status(String stock_status) {
        this.stock_status = stock_status;
    }

    public String getDate_confirm() {
        return date_confirm;
    }

    public void setDate_confirm(String date_confirm) {
        this.date_confirm = date_confirm;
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

    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(String depot_id) {
        this.depot_id = depot_id;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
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

    public String getConfirm_date() {
        return confirm_date;
    }

    public void setConfirm_date(String confirm_date) {
        this.confirm_date = confirm_date;
    }
}
