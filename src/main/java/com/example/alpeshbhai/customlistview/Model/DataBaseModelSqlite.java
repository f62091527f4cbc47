package com.example.alpeshbhai.customlistview.Model;

/**
 * Only used as the element type of a list in the payment summary; it holds no state.
 */
public class DataBaseModelSqlite {

}
