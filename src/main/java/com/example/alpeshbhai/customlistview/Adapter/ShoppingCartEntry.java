/*
 * Declares an empty class with no fields or methods in the adapter package.
 */
package com.example.alpeshbhai.customlistview.Adapter;

public class ShoppingCartEntry {
}
