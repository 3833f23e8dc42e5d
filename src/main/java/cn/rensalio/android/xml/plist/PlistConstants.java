/*
 * Holds the element names of the property list XML format (plist, dict, array, key and the value
 * types), the true and false literals, and a separator string, as shared constants for this
 * package.
 */
package cn.rensalio.android.xml.plist;

public class PlistConstants {
    public static final String SEPARATOR = "|";
    public static final String TAG_PLIST = "plist";
    public static final String TAG_DICT = "dict";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_KEY = "key";
    public static final String TAG_INTEGER = "integer";
    public static final String TAG_STRING = "string";
    public static final String TAG_REAL = "real";
    public static final String TAG_DATE = "date";
    public static final String VALUE_TRUE = "true";
    public static final String VALUE_FALSE = "false";
    public static final String TAG_DATA = "data";
}
