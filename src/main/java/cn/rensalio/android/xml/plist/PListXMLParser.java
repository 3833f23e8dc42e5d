package cn.rensalio.android.xml.plist;

/**
 * Parses plist XML with a PListXMLHandler set through setHandler.
 */
public class PListXMLParser extends BaseXmlParser {

    /**
     * Makes a new SAX parser first, so callers need not call initParser themselves.
     */
    @Override
    public void parse(String src)
            throws IllegalStateException {
        initParser();
        super.parse(src);
    }
}
