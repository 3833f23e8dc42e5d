/*
 * Ordered list of plist values, filled by the handler through add; get throws for an index outside
 * 0 to size() - 1.
 */
package cn.rensalio.android.xml.plist.domain;

import java.util.ArrayList;

/**
 * A plist array, in document order.
 */
public class PArray implements PListObject {
    private ArrayList<PListObject> items = new ArrayList<>();

    public void add(PListObject item) {
        items.add(item);
    }

    public int size() {
        return items.size();
    }

    public PListObject get(int index) {
        return items.get(index);
    }
}
