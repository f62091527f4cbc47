/*
 * Plain data holder for one product line on a prescription. It pairs a quantity with a separate
 * given quantity and carries pricing text: packing size, unit, price, mrp and vat. Numeric-looking
 * values are kept as strings exactly as passed, so any arithmetic has to parse them first. The
 * constructor links the line to a prescription through local_prescription_id, while
 * prescription_id and prescription_product_id stay 0 until their setters run.
 */
package com.example.alpeshbhai.customlistview.Model;

public class PrescriptionProduct {

    int id;
    /**
     * Separate from id and from prescription_id; only setPrescriptionProductID writes it.
     */
    int prescription_product_id;
    int prescription_id;
    int local_prescription_id;
    int created_by;
    int completed_by;
    int product_id;
    String product_name;
    /**
     * quantity and given_quantity are independent strings; a line made with quantity "10" reports
     * a null given quantity until setProductGivenQuantity runs.
     */
    String quantity;
    String given_quantity;
    /**
     * Integer flag; the setter stores any int without checking it.
     */
    int sync_status;
    String packing_size;
    String unit;
    String price;
    String mrp;
    /**
     * Its accessors are getVat and setVat, not the getProduct/setProduct names the other pricing
     * fields use.
     */
    String vat;
    String sync_datetime;
    String date_created;


    /**
     * The no-argument form leaves every field at 0 or null.
     */
    public PrescriptionProduct() {}

    /**
     * Sets creator, local prescription id, product id, name and quantity; all pricing fields,
     * completed_by and sync_status keep their defaults.
     */
    public PrescriptionProduct(int created_by, int local_prescription_id, int product_id, String product_name, String quantity) {
        this.created_by = created_by;
        this.local_prescription_id = local_prescription_id;
        this.product_id = product_id;
        this.product_name = product_name;
        this.quantity = quantity;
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

    public void setPrescriptionProductID(int prescription_product_id) {
        this.prescription_product_id = prescription_product_id;
    }

    public void setLocalPrescriptionID(int id) { local_prescription_id = id; }

    public void setProductID(int product_id) {
        this.product_id = product_id;
    }

    public void setProductName(String name) { product_name = name; }

    public void setProductQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductGivenQuantity(String quantity) {
        this.given_quantity = quantity;
    }

    public void setSyncStatus(int status) {
        this.sync_status = status;
    }

    public void setProductPackingSize(String size) {
        this.packing_size = size;
    }

    public void setProductUnit(String unit) {
        this.unit = unit;
    }

    public void setProductPrice(String price) {
        this.price = price;
    }

    public void setProductMrp(String mrp) {
        this.mrp = mrp;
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

    public int getCreatedBy() {
        return created_by;
    }

    public int getCompletedBy() { return completed_by; }

    public int getPrescriptionID() {
        return prescription_id;
    }

    public int getPrescriptionProductID() {
        return prescription_product_id;
    }

    public int getProductID() {
        return product_id;
    }

    public String getProductName() { return product_name; }

    public int getLocalPrescriptionID() { return local_prescription_id; }

    public String getProductQuantity() { return quantity; }

    public String getProductGivenQuantity() { return given_quantity; }

    public int getSyncStatus() {
        return sync_status;
    }

    public String getProductPackingSize() {
        return packing_size;
    }

    public String getProductUnit() {
        return unit;
    }

    public String getProductPrice() { return price; }

    public String getProductMrp() { return mrp; }

    public String getDateCreated() {
        return date_created;
    }

    public String getSyncDateTime() {
        return sync_datetime;
    }

    /**
     * Returns vat as stored; it is null unless setVat was called.
     */
    public String getVat() {
        return vat;
    }

    public void setVat(String vat) {
        this.vat = vat;
    }
}
