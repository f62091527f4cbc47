/*
 * Values are stored and returned exactly as given, with no conversion in the accessors. Callers
 * must parse the amounts themselves, and a field that was never set reads as null.
 */
package com.example.alpeshbhai.customlistview.Model;

/**
 * One depot's outstanding figures for the payment summary: its name and the summed credit, debit and debit tax amounts.
 */
public class DataBaseModel {

    String full_name;
    String credit_amount;
    String debit_amount;
    String debit_tax_amount;
    /**
     * Identifies the depot these amounts belong to, stored as text like the amounts.
     */
    String depot_id;

    public String getFull_name() {
        return full_name;
    }

    public void setFull_name(String full_name) {
        this.full_name = full_name;
    }

    public String getCredit_amount() {
        return credit_amount;
    }

    public void setCredit_amount(String credit_amount) {
        this.credit_amount = credit_amount;
    }

    public String getDebit_amount() {
        return debit_amount;
    }

    public void setDebit_amount(String debit_amount) {
        this.debit_amount = debit_amount;
    }

    public String getDebit_tax_amount() {
        return debit_tax_amount;
    }

    public void setDebit_tax_amount(String debit_tax_amount) {
        this.debit_tax_amount = debit_tax_amount;
    }

    public String getDepot_id() {
        return depot_id;
    }

    public void setDepot_id(String depot_id) {
        this.depot_id = depot_id;
    }
}
