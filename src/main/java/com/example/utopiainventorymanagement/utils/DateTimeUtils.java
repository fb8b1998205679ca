/*
 * Formats a date-time with a formatter built from the pattern on each call;
 * LocalDateTimeSerializer writes its JSON through it.
 */
package com.example.utopiainventorymanagement.utils;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

public class DateTimeUtils {

    public static String getFormattedDateTimeString(LocalDateTime dateTime, String pattern) {
        return DateTimeFormatter.ofPattern(pattern).format(dateTime);
    }
}
