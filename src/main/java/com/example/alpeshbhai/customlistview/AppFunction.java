package com.example.alpeshbhai.customlistview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date helpers shared by the screens and the sync classes.
 */
public class AppFunction {

    /**
     * Now as yyyy-MM-dd HH:mm:ss, the form of the SQLite timestamps and the portal's dates.
     */
    public String getCurrentDateTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /**
     * Turns a yyyy-MM-dd date (a time after it is kept) into dd-MM-yyyy. Text that does not start
     * with such a date is returned unchanged.
     */
    public String convertYMDToDMY(String date) {
        if (date == null || date.length() < 10) {
            return date;
        }
        try {
            SimpleDateFormat ymd = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            ymd.setLenient(false);
            Date day = ymd.parse(date.substring(0, 10));
            return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(day) + date.substring(10);
        } catch (ParseException e) {
            return date;
        }
    }
}
