/*
 * Holds the string fields of one ledger entry or one customer record, filled and read through
 * paired getters and setters. Its natural order compares names.
 */
package com.example.alpeshbhai.customlistview.Activity;

public class KhataBookModel implements Comparable<KhataBookModel> {
    /**
     * Every value is kept as text, amounts included; the ledger screen parses amounts as whole
     * numbers and compares the delete flag with "0".
     */
    String strName,strNo,strAdd,strDebit,strCredit,strAmount,strDate,strComment,strId,strBookId,strDelete,strUserId,strStatus,strKhataBookIserver,strServerLocalId;

    @Override
    public int compareTo(KhataBookModel another) {
        // Uses String.compareTo, so the order is case-sensitive and every uppercase letter sorts
        // before every lowercase one.
        return strName.compareTo(another.strName);
    }

    public String getStrUserId() {
        return strUserId;
    }

    public void setStrUserId(String strUserId) {
        this.strUserId = strUserId;
    }

    public String getStrDate() {
        return strDate;
    }

    public void setStrDate(String strDate) {
        this.strDate = strDate;
    }

    public String getStrCredit() {
        return strCredit;
    }

    public void setStrCredit(String strCredit) {
        this.strCredit = strCredit;
    }

    /**
     * For ledger rows this carries the entry type, "debit" or "credit", not an amount.
     */
    public String getStrDebit() {
        return strDebit;
    }

    public void setStrDebit(String strDebit) {
        this.strDebit = strDebit;
    }

    public String getStrAmount() {
        return strAmount;
    }

    public void setStrAmount(String strAmount) {
        this.strAmount = strAmount;
    }

    public String getStrName() {
        return strName;
    }

    public void setStrName(String strName) {
        this.strName = strName;
    }

    public String getStrAdd() {
        return strAdd;
    }

    public void setStrAdd(String strAdd) {
        this.strAdd = strAdd;
    }

    public String getStrNo() {
        return strNo;
    }

    public void setStrNo(String strNo) {
        this.strNo = strNo;
    }

    public String getStrComment() {
        return strComment;
    }

    public void setStrComment(String strComment) {
        this.strComment = strComment;
    }

    public String getStrId() {
        return strId;
    }

    public void setStrId(String strId) {
        this.strId = strId;
    }

    public String getStrBookId() {
        return strBookId;
    }

    public void setStrBookId(String strBookId) {
        this.strBookId = strBookId;
    }

    /**
     * The balance only counts rows whose value here equals "0".
     */
    public String getStrDelete() {
        return strDelete;
    }

    public void setStrDelete(String strDelete) {
        this.strDelete = strDelete;
    }

    public String getStrStatus() {
        return strStatus;
    }

    public void setStrStatus(String strStatus) {
        this.strStatus = strStatus;
    }

    public String getStrKhataBookIserver() {
        return strKhataBookIserver;
    }

    public void setStrKhataBookIserver(String strKhataBookIserver) {
        this.strKhataBookIserver = strKhataBookIserver;
    }

    /**
     * Read from each loaded row by the ledger screen and passed on unchanged when a new entry is
     * saved.
     */
    public String getStrServerLocalId() {
        return strServerLocalId;
    }

    public void setStrServerLocalId(String strServerLocalId) {
        this.strServerLocalId = strServerLocalId;
    }
}
