package com.lorberex.mechlion.views.pickers.datepicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date helpers for the date picker.
 */
public class DateUtils {

    /**
     * Parses a "yyyy-MM-dd" date; text that does not parse gives the current time.
     */
    public static Calendar getCalender(String date) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd").parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return calendar;
    }
}
