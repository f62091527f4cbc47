/*
 * Declares a public type with no fields or methods, only the default constructor.
 */
package com.example.alpeshbhai.customlistview.Model;

public class RetailerInvoiceProduct {

}
