package cn.galvelor.kaoyanzhengzhi.res;

import java.util.ArrayList;

/**
 * The resource files of one category, in the order they were added.
 */
public class ResGroup {
    private String category;
    private ArrayList<ResItem> items = new ArrayList<>();

    public ResGroup(String category) {
        this.category = category;
    }

    public String getCategory() {
        return category;
    }

    public void add(ResItem item) {
        items.add(item);
    }

    public ArrayList<ResItem> getItems() {
        return items;
    }
}
