/*
 * Holds the int parsed from one integer element; it never changes after construction.
 */
package cn.rensalio.android.xml.plist.domain;

/**
 * A plist integer.
 */
public class PInteger implements PListObject {
    private int value;

    public PInteger(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
