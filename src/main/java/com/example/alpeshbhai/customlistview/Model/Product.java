/*
 * Data holder for one product and its display state. It carries catalog fields (name, ids,
 * packing, unit, prices and tax text) and an image as both raw bytes and a Bitmap. It also holds
 * option data: a map of product lists, a plain list, a selected product and a spinner position.
 * Setters store what they are given, including references to maps, lists and other Product
 * objects, without copying them. toString joins packing size and unit, so that pair is the text a
 * product yields when rendered as a string.
 */
package com.example.alpeshbhai.customlistview.Model;

import android.graphics.Bitmap;

import java.util.List;
import java.util.Map;

public class Product {

    int id;
    /*Product features*/

    String product_name;
    int product_id;
    /**
     * Kept alongside product_id with no relation enforced between them; setParentID stores any
     * int.
     */
    int parent_id;
    /**
     * injectable and display_prescription are ints stored without any check. display_prescription
     * starts at 1, the column's default, which createProduct leaves to the table.
     */
    int display_prescription = 1;
    String packing_size;
    /**
     * Quantity, price, mrp, vat and gst are strings, stored as given without parsing.
     */
    String quantity;
    String unit;
    String price;
    int injectable;
    String injectable_name;
    String mrp;
    String imagename;
    /**
     * imagebyte and image are independent: setting one never updates or clears the other, so
     * callers that want both in step must set each.
     */
    byte[] imagebyte;
    Bitmap image;
    String vat;
    String gst;
    String date_created;
    String sync_datetime;

    /**
     * Held by reference; the setter keeps the caller's map, so later changes to that map show
     * through getProductsOption.
     */
    Map<String, List<Product>> productsOption;
    List<Product> productOptions;
    /**
     * A plain reference to another Product; it stays null until setSelectedProduct runs.
     */
    Product selectedProduct;
    /**
     * Plain int position, written only through setSpinnerPosition and never checked against the
     * size of productOptions.
     */
    int spinner_position;

    public byte[] getImagebyte() {
        return imagebyte;
    }

    public void setImagebyte(byte[] imagebyte) {
        this.imagebyte = imagebyte;
    }

    public Bitmap getImage() {
        return image;
    }

    public void setImage(Bitmap image) {
        this.image = image;
    }

    /**
     * Declared void, so this is an ordinary method rather than a constructor: new Product(5, "x")
     * does not compile, and callers write new Product() and then call Product(5, "x") on it.
     */
    public void Product(int product_id, String product_name) {
        this.product_id = product_id;
        this.product_name = product_name;
    }

    /**
     * Same as the two-argument method, plus quantity; other fields keep their current values.
     */
    public void Product(int product_id, String product_name, String quantity) {
        this.product_id = product_id;
        this.product_name = product_name;
        this.quantity = quantity;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setProductID(int product_id) {
        this.product_id = product_id;
    }

    public void setParentID(int parent_id) {
        this.parent_id = parent_id;
    }

    public void setDisplayPrescription(int display_prescription) {
        this.display_prescription = display_prescription;
    }

    public void setProductName(String name) {
        this.product_name = name;
    }

    public void setProductQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductsOption(Map<String, List<Product>> productsOption) {
        this.productsOption = productsOption;
    }

    public void setProductOptions(List<Product> productOptions) {
        this.productOptions = productOptions;
    }

    public void setSelectedProduct(Product selectedProduct) {
        this.selectedProduct = selectedProduct;
    }


    public void setSpinnerPosition(int spinner_position) { this.spinner_position = spinner_position;}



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

    public void setProductImageName(String imagename) {this.imagename = imagename; }

    public void setProductVat(String vat) {
        this.vat = vat;
    }

    public void setProductGst(String gst) { this.gst = gst; }

    public void setInjectable(int injectable) {
        this.injectable = injectable;
    }

    public void setInjectableName(String injectable_name) {
        this.injectable_name = injectable_name;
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

    public int getProductID() {
        return product_id;
    }

    public int getParentID() {
        return parent_id;
    }

    public int getDisplayPrescription() {
        return display_prescription;
    }

    public String getProductName() {
        return product_name;
    }

    public String getProductQuantity() {
        return quantity;
    }

    public String getProductPackingSize() {
        return packing_size;
    }

    public String getProductUnit() {
        return unit;
    }

    public String getProductPrice() {
        return price;
    }

    public int getInjectable() { return injectable; }

    public String getInjectableName() {
        return injectable_name;
    }

    public String getProductMrp() { return mrp; }

    public String getProductImageName() {return imagename;}

    public String getProductVat() {  return vat; }

    public String getProductGst() {  return gst; }

    public Map<String, List<Product>> getProductsOption() { return productsOption; }

    public List<Product> getProductOptions() { return productOptions; }

    public Product getSelectedProduct() { return selectedProduct; }

    public int getSpinnerPosition() { return spinner_position; }

    /*Product Other detail*/
    public String getSyncDateTime() {
        return sync_datetime;
    }

    public String getDateCreated() {
        return date_created;
    }


    /**
     * Joins the two fields with one space: packing "100" and unit "ml" give "100 ml", and a null
     * field prints as the word null.
     */
    @Override
    public String toString() {
        return getProductPackingSize() + " " + getProductUnit();
    }


}
