/*
 * Shows a list of past exam papers grouped under header rows and opens the chosen paper. On the
 * first onResume with an empty list, it loads entries from ExamRepository, attaches an adapter to
 * the ListView and wires the VIP button. The adapter and the click listener both read the shared
 * items list. Header rows show a title, and item rows show a name and a detail, with a free badge
 * at positions 1 and 2. A click on an item row asks non-VIP users to upgrade unless it is one of
 * those two rows; otherwise it starts ExaminationDetailActivity with a year index counted from the
 * header rows.
 */
package cn.galvelor.kaoyanzhengzhi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.galvelor.app.util.Analytics;
import cn.galvelor.kaoyanzhengzhi.Base.VipBaseFragment;
import cn.galvelor.kaoyanzhengzhi.Exam.ExaminationDetailActivity;
import cn.galvelor.kaoyanzhengzhi.R;
import cn.galvelor.kaoyanzhengzhi.User.UserManager;
import cn.galvelor.kaoyanzhengzhi.User.VIPInfoActivity;
import cn.galvelor.kaoyanzhengzhi.question.ExamRepository;
import cn.galvelor.kaoyanzhengzhi.question.MenuItem;

import java.util.ArrayList;

public class ZhentiFragment extends VipBaseFragment {

    /**
     * Starts empty rather than null. If buildEntries returns an empty list, onResume repeats the setup
     * on every call.
     */
    private ArrayList<MenuItem> items = new ArrayList<MenuItem>();

    private void loadItems() {
        items = ExamRepository.getInstance().buildEntries();
    }

    private void setupListView() {
        // getView() is null until onCreateView has returned, so this is only called from onResume.
        ListView lv = (ListView) getView().findViewById(R.id.zt_list);
        lv.setAdapter(new ZhentiAdapter());
    }

    private class ZhentiAdapter extends BaseAdapter {

        @Override
        public int getViewTypeCount() {
            // ListView only hands back a recycled row of the same type, so item.type, which
            // getItemViewType returns unchanged, has to fall in 0 to 1 for the two layouts to be
            // kept apart.
            return 2;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Clicks go through each row's own listener and position tag rather than through item
            // objects or ids.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            return items.get(position).type;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuItem item = items.get(position);
            // A row is inflated only when no recycled one is given; the click listener is attached
            // once here and stays with the recycled item row.
            if (convertView == null) {
                switch (item.type) {
                    case MenuItem.TYPE_HEADER:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_zhengti_list_item_year, null);
                        break;
                    case MenuItem.TYPE_ITEM:
                        convertView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_zhengti_list_item_name, null);
                        convertView.setOnClickListener(itemClickListener);
                        break;
                }
            }
            switch (item.type) {
                case MenuItem.TYPE_HEADER:
                    TextView yearTag = (TextView) convertView.findViewById(R.id.year);
                    yearTag.setText(item.getTitle());
                    break;
                case MenuItem.TYPE_ITEM:
                    TextView nameTag = (TextView) convertView.findViewById(R.id.name);
                    nameTag.setText(item.getName());

                    TextView timeTag = (TextView) convertView.findViewById(R.id.time);
                    timeTag.setText(item.getDetail());
                    // The tag is the list position, header rows included. The click listener turns
                    // it into the year index sent as ExamType.
                    convertView.setTag(position);

                    // Matches the rows the click listener lets non-VIP users open; the else branch
                    // clears a badge left on a recycled row.
                    if (position == 1 || position == 2) {
                        convertView.findViewById(R.id.free).setVisibility(View.VISIBLE);
                    } else {
                        convertView.findViewById(R.id.free).setVisibility(View.GONE);
                    }
                    break;
            }
            return convertView;
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            int position = (Integer) v.getTag();
            // entries 1 and 2 are open to non-VIP users
            if (position != 1 && position != 2 && !UserManager.getInstance().isVip()) {
                showVipDialog();
                return;
            }
            Intent intent = new Intent(getActivity(), ExaminationDetailActivity.class);
            // The tag is the list position; ExamType is the index of its year, one per header row
            // above it.
            int year = -1;
            // Example: with items header, item, item, header, item and position 4, the headers at
            // 0 and 3 take year from -1 to 1; position 1 gives 0.
            for (int i = 0; i <= position; i++) {
                if (items.get(i).type == MenuItem.TYPE_HEADER) year++;
            }
            intent.putExtra(ExaminationDetailActivity.EXTRA_EXAM_TYPE, year);
            startActivity(intent);
        }
    };

    private void setupVipButton() {
        getView().findViewById(R.id.vip).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Analytics.onEvent("ZhenTiFragmentToUserInfo");
                Intent intent = new Intent(getActivity(), VIPInfoActivity.class);
                startActivity(intent);
            }
        });
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fg_zhenti, container, false);
    }

    @Override
    public void onResume() {
        // Setup runs only while the list is empty, so a later resume keeps the adapter and
        // listeners already attached.
        if (items.size() == 0) {
            loadItems();
            setupListView();
            setupVipButton();
        }
        super.onResume();
    }
}
