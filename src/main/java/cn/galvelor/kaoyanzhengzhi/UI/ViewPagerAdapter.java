/*
 * PagerAdapter over a fixed list of prebuilt views. Each page is the view at its position, added
 * to the container when instantiated and removed when destroyed, and the view itself serves as the
 * page key.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    ArrayList<View> views = null;

    public ViewPagerAdapter(ArrayList<View> views) {
        this.views = views;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(views.get(position));
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        View view = views.get(position);
        // The tag must be a String or null, since any other type fails the cast; a null tag gives
        // the text "null" through concatenation.
        return "" + (String) view.getTag();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each view is inserted at index 0 of the container rather than appended.
        container.addView(views.get(position), 0);
        return views.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // An identity test is enough because instantiateItem returns the view itself as the key.
        return view == o;
    }
}
