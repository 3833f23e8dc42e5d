/*
 * Serves ViewPager pages from a pool of holders kept per view type. destroyItem detaches a page
 * and files its holder under that holder's view type. instantiateItem takes a pooled holder of the
 * needed type, or has the subclass create one, then rebinds it and attaches its view. Each page
 * view carries its holder in the R.id.holder_id tag, which is how a destroyed page finds its way
 * back to the pool.
 */
package cn.galvelor.kaoyanzhengzhi.UI;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import cn.galvelor.kaoyanzhengzhi.R;

import java.util.LinkedList;

public abstract class RecyclingPagerAdapter<VH extends RecyclingPagerAdapter.ViewHolder> extends androidx.viewpager.widget.PagerAdapter {

    // Recycled holders, keyed by view type
    private SparseArray<LinkedList<VH>> scrapViews = new SparseArray<>(1);

    public RecyclingPagerAdapter() {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Relies on the tag that instantiateItem sets; an object not produced there fails the cast
        // or yields no holder.
        ViewHolder holder = (ViewHolder) view.getTag(R.id.holder_id);
        int viewType = holder.viewType;
        LinkedList<VH> scrap = scrapViews.get(viewType);
        if (scrap == null) {
            scrap = new LinkedList<>();
            scrapViews.append(viewType, scrap);
        }
        // push adds at the head while instantiateItem polls the tail, so the holder parked longest
        // is reused first.
        scrap.push((VH) holder);
    }

    @Override
    public int getCount() {
        return getItemCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        int viewType = getItemViewType(position);
        VH holder;
        LinkedList<VH> linkedList = scrapViews.get(viewType);
        // The empty branch is deliberate: the assignment inside the condition already took a
        // recycled holder, and that holder's view still carries its tag.
        if (null != linkedList && (holder = linkedList.pollLast()) != null) {
        } else {
            holder = createViewHolder(container, viewType);
            View view = holder.itemView;
            view.setTag(R.id.holder_id, holder);
        }
        // Position and type are overwritten on every reuse, so destroyItem files the holder under
        // its current type.
        holder.position = position;
        holder.viewType = viewType;
        bindViewHolder(holder, position);
        container.addView(holder.itemView);
        return holder.itemView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // key object.
        return view == object;
    }

    public abstract int getItemCount();

    /**
     * Returning 0 for every position puts all pages in one pool; override this so that differently
     * built layouts are not mixed.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract void bindViewHolder(VH holder, int position);

    public abstract VH createViewHolder(ViewGroup container, int viewType);

    public static abstract class ViewHolder {
        public View itemView;
        public int position;
        public int viewType;
        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }
}
