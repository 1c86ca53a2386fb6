/*
 * Holds a process-wide map caching phone details shared by the fragments, plus preference key
 * names.
 */
package how.is.my.phone;

import java.util.HashMap;

public class Utils {
    public static HashMap<String,String> mPhoneInfo = new HashMap<>();
    public static final String IMEI = "imei";
    public static final String PREFERENCE_NAME = "check_phone";

}
