/*
 * Holds one product line of a prescription being put together: a local id, the product id, and
 * name, quantity, price, tax, unit and packing size as text. It is a plain mutable holder with no
 * checks, and any field not set keeps its Java default, 0 for the ints and null for the strings.
 */
package com.example.alpeshbhai.customlistview.Model;

public class TempPrescriptionProduct {
    /**
     * Fields are package-private, so other classes in this package can read or write them without
     * going through the setters.
     */
    int id, product_id;
    String product_name, quantity, mrp, price, vat, unit, packing_size;

    public TempPrescriptionProduct() {
    }

    /**
     * Leaves id at 0 and mrp, price, vat, unit and packing size null until their setters run.
     */
    public TempPrescriptionProduct(int product_id, String product_name, String quantity) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.quantity = quantity;
    }

    /**
     * Set
     */
    public void setId(int id) {
        this.id = id;
    }

    public void setProductID(int product_id) {
        this.product_id = product_id;
    }

    public void setProductName(String p_name) {
        this.product_name = p_name;
    }

    public void setProductQuantity(String p_quantity) {
        this.quantity = p_quantity;
    }

    public void setProductMrp(String mrp) {
        this.mrp = mrp;
    }

    public void setProductPrice(String price) {
        this.price = price;
    }

    public void setProductPackingSize(String packing_size) {
        this.packing_size = packing_size;
    }

    public void setProductUnit(String unit) {
        this.unit = unit;
    }

    public void setProductVat(String vat) {
        this.vat = vat;
    }

    /**
     * Get
     */

    public int getId() {
        return id;
    }

    public int getProductID() {
        return this.product_id;
    }

    public String getProductName() {
        return this.product_name;
    }

    public String getProductQuantity() {
        return this.quantity;
    }

    public String getProductMrp() {
        return this.mrp;
    }

    public String getProductPrice(){
        return this.price;
    }

    public String getProductVat() {
        return this.vat;
    }

    public String getProductPackingSize() {
        return this.packing_size;
    }

    public String getProductUnit() {
        return this.unit;
    }
}
