/*
 * Plain data holder for one product line on a retailer order. It carries the order links, retailer
 * and depot ids, the product, separate and given quantities, pricing text and sync bookkeeping.
 * The five-argument constructor links the line to an order through local_retailer_order_id and
 * leaves retailer_order_id at 0. getRetailerOrderID therefore returns 0 on such a line until
 * setRetailerOrderID runs. Every setter stores its value unchanged, and unset fields remain 0 or
 * null.
 */
package com.example.alpeshbhai.customlistview.Model;

public class RetailerOrderProduct {

    int id;
    /*Retailer Order Product features*/
    int retailer_order_product_id;
    /**
     * Independent of local_retailer_order_id; setting either leaves the other unchanged.
     */
    int retailer_order_id;
    int local_retailer_order_id;
    int created_by;
    /**
     * retailer_id and depot_id share names with fields of the order holder, but nothing here
     * copies them from an order, so each line must be set directly.
     */
    int retailer_id;
    int depot_id;
    int completed_by;
    int product_id;
    String product_name;
    String quantity;
    /**
     * Starts null and changes only through setProductGivenQuantity, independent of quantity; a
     * line built with quantity "5" still has a null given quantity.
     */
    String given_quantity;
    /**
     * Int flag, stored without checks by setSyncStatus.
     */
    int sync_status;
    String packing_size;
    String unit;
    String price;
    String mrp;
    /**
     * Read and written through getProductVat and setProductVat, declared at the end of the class.
     */
    String vat;
    /*Retailer Order Product Other detail*/
    String sync_datetime;
    String date_created;


    /**
     * Leaves every field 0 or null.
     */
    public RetailerOrderProduct() {
    }

    /**
     * Sets creator, local order id, product id, name and quantity; the pricing, retailer, depot
     * and completion fields keep their defaults.
     */
    public RetailerOrderProduct(int created_by, int local_retailer_order_id, int product_id, String product_name, String quantity) {
        this.created_by = created_by;
        this.local_retailer_order_id = local_retailer_order_id;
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

    public void setRetailerID(int retailer_id) { this.retailer_id = retailer_id; }

    public void setDepotID(int depot_id) { this.depot_id = depot_id; }

    public void setCompletedBy(int completed_by) {
        this.completed_by = completed_by;
    }

    public void setRetailerOrderID(int retailer_order_id) {
        this.retailer_order_id = retailer_order_id;
    }

    public void setRetailerOrderProductID(int retailer_order_product_id) {
        this.retailer_order_product_id = retailer_order_product_id;
    }

    public void setLocalRetailerOrderID(int id) { local_retailer_order_id = id; }

    public void setProductID(int product_id) {
        this.product_id = product_id;
    }

    public void setProductName(String name) {
        this.product_name = name;
    }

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

    public int getRetailerID() { return retailer_id; }

    public int getDepotID() { return depot_id; }

    public int getCompletedBy() { return completed_by; }

    public int getRetailerOrderID() {
        return retailer_order_id;
    }

    public int getRetailerOrderProductID() {
        return retailer_order_product_id;
    }

    public int getProductID() {
        return product_id;
    }

    public String getProductName() { return product_name; }

    public int getLocalRetailerOrderID() { return local_retailer_order_id; }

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

    public String getProductVat() {  return vat; }

    /**
     * Stores vat as given; no other price field changes.
     */
    public void setProductVat(String vat) {
        this.vat = vat;
    }
}
