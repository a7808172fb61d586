// Stand-in for JDAddressSelector's Selector (chihane.jdselector), written for this project: tabs for
// the levels chosen so far above a list of the current level's items.
package chihane.jdselector;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Selector {
    private final int deep;
    private final LinearLayout view;
    private final LinearLayout tabs;
    private final ListView listView;
    private final List<List<ISelectAble>> levels = new ArrayList<>();
    private final List<Integer> chosen = new ArrayList<>();
    private int current;
    private DataProvider provider;
    private SelectedListener listener;

    public Selector(Context context, int deep) {
        this.deep = deep;
        float d = context.getResources().getDisplayMetrics().density;
        view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        tabs = new LinearLayout(context);
        view.addView(tabs, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (44 * d)));
        listView = new ListView(context);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                choose(position);
            }
        });
        view.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (320 * d)));
    }

    public View getView() {
        return view;
    }

    public void setDataProvider(DataProvider provider) {
        this.provider = provider;
        request(0, 0, 0);
    }

    public void setSelectedListener(SelectedListener listener) {
        this.listener = listener;
    }

    private void request(final int level, int preId, int index) {
        provider.provideData(level, preId, index, new DataProvider.DataReceiver() {
            @Override
            public void send(List<ISelectAble> data) {
                if (data == null || data.isEmpty()) {
                    finish();
                    return;
                }
                trim(levels, level);
                levels.add(new ArrayList<>(data));
                show(level);
            }
        });
    }

    private void choose(int position) {
        trim(chosen, current);
        chosen.add(position);
        trim(levels, current + 1);
        show(current);
        if (current + 1 == deep) {
            finish();
        } else {
            request(current + 1, levels.get(current).get(position).getId(), position);
        }
    }

    private void show(int level) {
        current = level;
        SelectAdapter adapter = new SelectAdapter(levels.get(level));
        adapter.setSelectedIndex(level < chosen.size() ? chosen.get(level) : -1);
        listView.setAdapter(adapter);
        tabs.removeAllViews();
        int pad = (int) (12 * view.getResources().getDisplayMetrics().density);
        for (int k = 0; k < levels.size(); k++) {
            final int tabLevel = k;
            TextView tab = new TextView(view.getContext());
            tab.setText(k < chosen.size() ? levels.get(k).get(chosen.get(k)).getName() : "请选择");
            tab.setTextColor(k == level ? 0xFFE4393C : 0xFF333333);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(pad, 0, pad, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    show(tabLevel);
                }
            });
            tabs.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
    }

    private void finish() {
        ArrayList<ISelectAble> result = new ArrayList<>();
        for (int k = 0; k < chosen.size(); k++) {
            result.add(levels.get(k).get(chosen.get(k)));
        }
        if (listener != null) listener.onAddressSelected(result);
    }

    private static void trim(List<?> list, int size) {
        while (list.size() > size) list.remove(list.size() - 1);
    }
}
