/*
 * Parses an XML string with SAX, passing events to a DefaultHandler set by the caller or a
 * subclass. Calls must go initParser, then setHandler, then parse, because parse uses the parser
 * field that initParser creates. Failures in initParser are only logged, while parse logs its
 * failures and rethrows them. Log tags are built in the shared TextBuffer, which is reset before
 * each use.
 */
package cn.rensalio.android.xml.plist;

import android.util.Log;

import cn.rensalio.android.util.TextBuffer;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public abstract class BaseXmlParser {
    public static final String TAG = "BaseXMLParser";

    protected TextBuffer buffer = new TextBuffer();

    protected SAXParserFactory factory;
    protected SAXParser parser;

    private DefaultHandler handler;

    public DefaultHandler getHandler() {
        return this.handler;
    }

    public void initParser() {
        // The factory is created on the first call only; each call makes a new parser from it.
        if (null == factory)
            factory = SAXParserFactory.newInstance();
        try {
            parser = factory.newSAXParser();
        } catch (ParserConfigurationException e) {
            // The error is not rethrown, so parser keeps whatever value it had before this call.
            Log.e(
                    buffer
                            .resetBuffer()
                            .append(TAG)
                            .append("#parse")
                            .toString(),
                    "ParserConfigurationException");
            e.printStackTrace();
        } catch (SAXException e) {
            Log.e(
                    buffer
                            .resetBuffer()
                            .append(TAG)
                            .append("#parse")
                            .toString(),
                    "SAXException");
            e.printStackTrace();
        }
    }

    public void setHandler(DefaultHandler handler) {
        this.handler = handler;
    }

    /**
     * Parse errors are logged and thrown on as IllegalStateException, so the caller can tell a
     * failed parse from a good one; the handler may hold partial results.
     */
    public void parse(String src)
            throws IllegalStateException {
        try {
            // Reading from a StringReader gives the parser characters, so it does no byte decoding
            // of its own.
            InputSource is = new InputSource(new StringReader(src));
            // The handler's callbacks all run inside this call, so its results are ready once
            // parse returns normally.
            parser.parse(is, getHandler());
        } catch (SAXException e) {
            Log.e(
                    buffer
                            .resetBuffer()
                            .append(TAG)
                            .append("#parse")
                            .toString(),
                    "SAXException");
            e.printStackTrace();
            throw new IllegalStateException(e);
        } catch (IOException e) {
            Log.e(
                    buffer
                            .resetBuffer()
                            .append(TAG)
                            .append("#parse")
                            .toString(),
                    "IOException");
            e.printStackTrace();
            throw new IllegalStateException(e);
        }
    }
}
