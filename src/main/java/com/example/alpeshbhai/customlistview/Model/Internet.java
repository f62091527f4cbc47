/*
 * Holds a connection flag twice: a static one shared by all callers, and a per-instance one that
 * only the setter changes.
 */
package com.example.alpeshbhai.customlistview.Model;

public class Internet {

    public static boolean internet = false;
    boolean isInternet = false;

    public boolean isInternet() {
        return isInternet;

    }

    public void setIsInternet(boolean connected) {
        this.isInternet = connected;

    }

}
