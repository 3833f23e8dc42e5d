/*
 * Wraps one StringBuilder that callers reuse: readStream fills a new one from a UTF-8 stream, and
 * resetBuffer empties the same builder for refilling.
 */
package cn.rensalio.android.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * 文本缓冲字符串。
 * <p/>
 * 辅助用于构建字符串，可以避免重复创建对象。
 */
public class TextBuffer {
    /**
     * A null stream gives an empty buffer; otherwise the stream is closed in the finally block
     * even when a read fails, and the IOException propagates.
     */
    public static TextBuffer readStream(InputStream in)
            throws IOException {
        TextBuffer result = new TextBuffer();
        // read string
        if (in != null) {
            char[] cb = new char[1024];
            try {
                Reader r = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                int l;
                while ((l = r.read(cb)) != -1) {
                    result.getBuffer().append(cb, 0, l);
                }
            } finally {
                in.close();
            }
        }

        return result;
    }

    public TextBuffer() {
        this.buffer = new StringBuilder();
    }

    public TextBuffer(String s) {
        this.buffer = new StringBuilder(s);
    }

    private StringBuilder buffer;

    public StringBuilder getBuffer() {
        return buffer;
    }

    public StringBuilder resetBuffer() {
        // setLength(0) keeps the builder's capacity.
        this.buffer.setLength(0);
        return this.buffer;
    }
}
