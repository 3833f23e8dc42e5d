package cn.galvelor.kaoyanzhengzhi.res;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One resource file from the server's list: its category, its name (the file name without
 * ".pdf") and three short feature lines.
 */
public class ResItem {
    private String category;
    private String name;
    private String feature1;
    private String feature2;
    private String feature3;

    public ResItem(JSONObject object) throws JSONException {
        category = object.getString("category");
        name = object.getString("name");
        feature1 = object.getString("feature1");
        feature2 = object.getString("feature2");
        feature3 = object.getString("feature3");
    }

    public String getCategory() {
        return category;
    }

    public String getName() {
        return name;
    }

    public String getFeature1() {
        return feature1;
    }

    public String getFeature2() {
        return feature2;
    }

    public String getFeature3() {
        return feature3;
    }
}
