/*
 * Minimal holder pairing a row id with a user id and a full name. The two-argument constructor
 * sets the user id and name, while id stays 0 until setId runs.
 */
package com.example.alpeshbhai.customlistview.Model;

public class TempMedicalStore {

    int id;
    /*Temp Medical Store features*/
    int user_id;
    String full_name;


    /**
     * Leaves id and user_id at 0 and the name null.
     */
    public TempMedicalStore() {}

    public TempMedicalStore(int user_id, String full_name) {
        this.user_id = user_id;
        this.full_name = full_name;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUserID(int user_id) {
        this.user_id = user_id;
    }

    public void setFullName(String full_name) { this.full_name = full_name; }


    public int getId() {
        return id;
    }

    public int getUserID() {
        return user_id;
    }

    public String getFullName() {
        return full_name;
    }


}
