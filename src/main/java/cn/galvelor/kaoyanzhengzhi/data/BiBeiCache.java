/*
 * Lazily built single holder of the article list and of the chapter currently chosen. The articles
 * are loaded once, on the first getInstance call, and every later call returns that same list.
 */
package cn.galvelor.kaoyanzhengzhi.data;

import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiArticle;
import cn.galvelor.kaoyanzhengzhi.BiBei.data.BiBeiChapter;

import java.util.ArrayList;

public class BiBeiCache {
    private static BiBeiCache instance;
    private ArrayList<BiBeiArticle> items;
    /**
     * Null until setSelected is called; callers share it through the one instance.
     */
    private BiBeiChapter selected;

    public static BiBeiCache getInstance() {
        if (instance == null) {
            instance = new BiBeiCache();
            instance.loadItems();
        }
        return instance;
    }

    private BiBeiCache() {
    }

    private void loadItems() {
        items = BiBeiArticle.loadArticles();
    }

    public ArrayList<BiBeiArticle> getItems() {
        return items;
    }

    public BiBeiChapter getSelected() {
        return selected;
    }

    public void setSelected(BiBeiChapter selected) {
        this.selected = selected;
    }
}
