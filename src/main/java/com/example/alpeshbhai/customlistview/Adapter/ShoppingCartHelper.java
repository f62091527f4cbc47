/*
 * Declares an empty class; it defines no fields, constructors or methods.
 */
package com.example.alpeshbhai.customlistview.Adapter;

public class ShoppingCartHelper {
}
