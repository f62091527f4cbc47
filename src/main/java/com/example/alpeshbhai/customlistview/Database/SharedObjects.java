package com.example.alpeshbhai.customlistview.Database;

import android.content.Context;

/**
 * Built once by the login screen with its context; nothing reads from it.
 */
public class SharedObjects {

    Context context;

    public SharedObjects(Context context) {
        this.context = context;
    }
}
