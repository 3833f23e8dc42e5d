/*
 * Holds the text of one string element as read, untrimmed, and never changes it.
 */
package cn.rensalio.android.xml.plist.domain;

/**
 * A plist string.
 */
public class PString implements PListObject {
    private String value;

    public PString(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
