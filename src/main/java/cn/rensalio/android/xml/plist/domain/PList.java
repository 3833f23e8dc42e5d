/*
 * Holds the root value of a parsed plist; null until the handler adds its first value.
 */
package cn.rensalio.android.xml.plist.domain;

/**
 * A parsed plist document.
 */
public class PList {
    private PListObject rootElement;

    public PListObject getRootElement() {
        return rootElement;
    }

    public void setRootElement(PListObject rootElement) {
        this.rootElement = rootElement;
    }
}
