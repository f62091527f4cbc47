/*
 * Keeps a product list behind copying accessors; setListProducts must run first, since copying a
 * null list throws NullPointerException.
 */
package com.example.alpeshbhai.customlistview.Model;

import java.util.ArrayList;
import java.util.List;

class CollectionProduct {

    List<Product> listProducts;

    public void setListProducts(List<Product> listProducts) {

        this.listProducts = new ArrayList<>(listProducts);

    }

    public List<Product> getListProducts() {

        return new ArrayList<>(listProducts);

    }

}
