/*
 * Parses a JSON array text into link entries holding a title, a url and a detail. Each array
 * element becomes one LinkItem, and errors only end parsing.
 */
package cn.galvelor.kaoyanzhengzhi.data;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LinkItem {
    private String title;
    private String url;
    private String detail;

    public LinkItem(JSONObject jo) {
        // A non-object array element arrives as null and yields an item whose fields all stay
        // null.
        if (null == jo)
            return;

        title = jo.optString("title");
        detail = jo.optString("detail");
        url = jo.optString("url");
    }

    public static ArrayList<LinkItem> parseList(String text) {
        ArrayList<LinkItem> list = new ArrayList<>();
        if (text == null)
            return list;
        // Short text is dropped without parsing; for example "[]" has 2 characters and returns an
        // empty list.
        if (text.length() < 10)
            return list;
        try {
            JSONArray ja = new JSONArray(text);
            int count = ja.length();
            for (int i = 0; i < count; i++) {
                JSONObject jo = ja.optJSONObject(i);
                LinkItem item = new LinkItem(jo);
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
