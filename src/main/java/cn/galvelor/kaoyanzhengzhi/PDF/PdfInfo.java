/*
 * Holds a PDF's title and URL taken from the JSON keys pdfTitle and pdfUrl; optString gives an
 * empty string for a missing key.
 */
package cn.galvelor.kaoyanzhengzhi.PDF;

import org.json.JSONObject;

public class PdfInfo{
    private String title;
    private String url;

    public PdfInfo(JSONObject jsonObject) {
        title = jsonObject.optString("pdfTitle");
        url = jsonObject.optString("pdfUrl");
    }



    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
