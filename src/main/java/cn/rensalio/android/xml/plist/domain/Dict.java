package cn.rensalio.android.xml.plist.domain;

import java.util.HashMap;

/**
 * A plist dict. The getters cast the value to the type asked for and give null for a missing key.
 */
public class Dict implements PListObject {
    private HashMap<String, PListObject> values = new HashMap<>();

    public void put(String key, PListObject value) {
        values.put(key, value);
    }

    public PString getConfiguration(String key) {
        return (PString) values.get(key);
    }

    public PInteger getConfigurationInteger(String key) {
        return (PInteger) values.get(key);
    }

    public PArray getConfigurationArray(String key) {
        return (PArray) values.get(key);
    }
}
