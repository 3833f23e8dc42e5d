package cn.rensalio.android.xml.plist;

import cn.rensalio.android.xml.plist.domain.Dict;
import cn.rensalio.android.xml.plist.domain.PArray;
import cn.rensalio.android.xml.plist.domain.PInteger;
import cn.rensalio.android.xml.plist.domain.PList;
import cn.rensalio.android.xml.plist.domain.PListObject;
import cn.rensalio.android.xml.plist.domain.PString;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Builds a PList from the SAX events of one document. Handles dict, key, array, string and
 * integer; other elements are skipped.
 */
public class PListXMLHandler extends DefaultHandler {
    private PList plist;
    /** The open dict and array elements, innermost last. */
    private ArrayList<PListObject> open = new ArrayList<>();
    /** The last key read, used for the next value inside a dict. */
    private String key;
    private StringBuilder text = new StringBuilder();

    public PList getPlist() {
        return plist;
    }

    @Override
    public void startDocument() {
        plist = new PList();
        open.clear();
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes) {
        text.setLength(0);
        PListObject container = null;
        if (qName.equals(PlistConstants.TAG_DICT))
            container = new Dict();
        else if (qName.equals(PlistConstants.TAG_ARRAY))
            container = new PArray();
        if (container != null) {
            add(container);
            open.add(container);
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) {
        text.append(ch, start, length);
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
        if (qName.equals(PlistConstants.TAG_KEY))
            key = text.toString();
        else if (qName.equals(PlistConstants.TAG_STRING))
            add(new PString(text.toString()));
        else if (qName.equals(PlistConstants.TAG_INTEGER))
            add(new PInteger(Integer.parseInt(text.toString().trim())));
        else if (qName.equals(PlistConstants.TAG_DICT) || qName.equals(PlistConstants.TAG_ARRAY))
            open.remove(open.size() - 1);
    }

    /**
     * The first value becomes the root; later ones go into the innermost open dict (under the last
     * key) or array.
     */
    private void add(PListObject value) {
        if (open.isEmpty()) {
            plist.setRootElement(value);
            return;
        }
        PListObject parent = open.get(open.size() - 1);
        if (parent instanceof Dict)
            ((Dict) parent).put(key, value);
        else
            ((PArray) parent).add(value);
    }
}
