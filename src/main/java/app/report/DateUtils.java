/*
 * Returns the current time as yyyy-MM-dd HH:mm:ss on a 24-hour clock, in US locale.
 */
package app.report;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    public static String getNowDatetime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
