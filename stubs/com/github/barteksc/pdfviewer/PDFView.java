// Stand-in for PDFView of the PDF viewer library com.github.barteksc:android-pdf-viewer (a PDF renderer),
// which no registry reachable here serves. It reads the document, counts its pages and reports them to
// the listeners; it draws the current page as a plain sheet with its number instead of the page content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnErrorListener;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.listener.OnRenderListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    // One page object per page; "/Type /Pages" marks the page tree nodes, which are not pages.
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int spacing;
    /**
     * Set only by load: this stub has no scrolling or swiping, so unlike the library the page
     * never changes afterwards and onPageChanged fires just once.
     */
    private int currentPage;
    private int pageCount;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName, null);
    }

    public Configurator fromFile(File file) {
        return new Configurator(null, file);
    }

    public int getPageCount() {
        return pageCount;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (pageCount == 0) {
            return;
        }
        paint.setColor(0xFFF4F4F4);
        canvas.drawRect(spacing, spacing, getWidth() - spacing, getHeight() - spacing, paint);
        paint.setColor(Color.DKGRAY);
        paint.setTextSize(48);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText((currentPage + 1) + "/" + pageCount, getWidth() / 2f, getHeight() / 2f, paint);
    }

    private static int countPages(byte[] data) throws IOException {
        String text = new String(data, StandardCharsets.ISO_8859_1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF document");
        }
        // Counting raw page markers misses pages kept in compressed object streams, which the
        // library's renderer reads, so such files give a lower count here.
        Matcher m = PAGE.matcher(text);
        int count = 0;
        while (m.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {
        private final String assetName;
        private final File file;
        private int spacing;
        private int defaultPage;
        private OnRenderListener renderListener;
        private OnPageChangeListener pageChangeListener;
        private OnErrorListener errorListener;
        private OnLoadCompleteListener loadListener;

        private Configurator(String assetName, File file) {
            this.assetName = assetName;
            this.file = file;
        }

        public Configurator spacing(int spacing) {
            this.spacing = spacing;
            return this;
        }

        public Configurator onRender(OnRenderListener listener) {
            renderListener = listener;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            pageChangeListener = listener;
            return this;
        }

        // No page content is drawn, so there are no annotations to show.
        public Configurator enableAnnotationRendering(boolean enable) {
            return this;
        }

        public Configurator onError(OnErrorListener listener) {
            errorListener = listener;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            loadListener = listener;
            return this;
        }

        // Pages are drawn as plain sheets, which cannot fail, so no page error is ever reported.
        public Configurator onPageError(OnPageErrorListener listener) {
            return this;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * Reads and counts on the calling thread, so every listener has run before load returns,
         * whereas the library decodes in the background and calls them later.
         */
        public void load() {
            int count;
            try (InputStream in = file != null ? new FileInputStream(file) : getContext().getAssets().open(assetName)) {
                count = countPages(in.readAllBytes());
            } catch (IOException e) {
                pageCount = 0;
                invalidate();
                if (errorListener != null) {
                    errorListener.onError(e);
                }
                return;
            }
            PDFView.this.spacing = spacing;
            pageCount = count;
            currentPage = defaultPage;
            invalidate();
            if (loadListener != null) {
                loadListener.loadComplete(count);
            }
            if (renderListener != null) {
                renderListener.onInitiallyRendered(count);
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageChanged(defaultPage, count);
            }
        }
    }
}
