/*
 * Drives the three-level address picker from AddressManagerUtils on a bare activity and reads the
 * list shown in the topmost window. open initialises the utility, shows the dialog with a TextView
 * to fill and a callback that appends province, city, district and district id to got. It then
 * remembers the dialog's root view. rows and pick search that root depth-first for the first
 * ListView and read or click its items. levelsFollowPid walks every province, city and district
 * chain in the greenDAO city table and checks each level against the rows whose pid matches.
 */
package com.aldatro.lawyer;

import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.aldatro.lawyer.base.MyApplication;
import com.aldatro.lawyer.greendao.City;
import com.aldatro.lawyer.utils.AddressManagerUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import chihane.jdselector.ISelectAble;

public class RegionPickerTest extends AppTest {
    /**
     * Filled by the picker's callback with four values per completed pick, so it is cleared before
     * each reopen.
     */
    final List<Object> got = new ArrayList<>();
    TextView area;
    View root;

    void open() {
        // A bare Activity is enough as the dialog's host; the picker needs no app screen.
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        area = new TextView(a);
        AddressManagerUtils.getInstance().init();
        AddressManagerUtils.getInstance().showDialogAddress(a, area, (p, c, d, id) -> got.addAll(Arrays.asList(p, c, d, id)));
        // The dialog appears asynchronously; waiting for a ListView ensures rows can be read.
        waitUntil(() -> list() != null);
        root = windows().get(windows().size() - 1);
    }

    static ListView find(View v) {
        // Depth-first search returning the first ListView found, so a dialog with several lists
        // yields the one earliest in child order.
        if (v instanceof ListView) return (ListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                ListView l = find(((ViewGroup) v).getChildAt(i));
                if (l != null) return l;
            }
        return null;
    }

    ListView list() {
        List<View> w = windows();
        // Only the topmost window is searched, so an older dialog underneath cannot satisfy the
        // wait in open.
        return w.isEmpty() ? null : find(w.get(w.size() - 1));
    }

    List<String> rows() {
        List<String> out = new ArrayList<>();
        ListView l = find(root);
        for (int i = 0; i < l.getAdapter().getCount(); i++) out.add(((ISelectAble) l.getAdapter().getItem(i)).getName());
        return out;
    }

    void pick(String name) {
        ListView l = find(root);
        int i = rows().indexOf(name);
        assertTrue(name + " in " + rows(), i >= 0);
        // Clicks by position with no item view, so only the adapter's listener logic runs.
        l.performItemClick(null, i, l.getAdapter().getItemId(i));
        waitUntil(() -> true);
    }

    // province, city, district; the three names fill the TextView, setData gets them and the district's id, the dialog closes
    @Test
    public void pickProvinceCityDistrict() {
        open();
        assertEquals(Arrays.asList("北京市", "上海市", "浙江省", "广东省", "四川省"), rows());
        pick("广东省");
        assertEquals(Arrays.asList("广州市", "深圳市"), rows());
        pick("深圳市");
        assertEquals(Arrays.asList("福田区", "南山区"), rows());
        pick("南山区");
        // The shown text ends with a space after the district name.
        assertEquals("广东省 深圳市 南山区 ", area.getText().toString());
        // The callback's last value is the district's numeric id, 440305 for 南山区, not a name.
        assertEquals(Arrays.asList("广东省", "深圳市", "南山区", 440305), got);
        assertFalse(windows().contains(root));
    }

    // each level lists exactly the rows whose pid is the chosen row's id, down to a district for every city
    @Test
    public void levelsFollowPid() {
        List<City> all = MyApplication.getInstances().getDaoSession().getCityDao().loadAll();
        for (City c : all) {
            City p = parent(all, c), top = parent(all, p);
            // Keeps only three-level chains whose top row has pid "100000", the parent of the
            // province rows.
            if (p == null || top == null || !"100000".equals(top.getPid())) continue;
            got.clear();
            open();
            pick(top.getName());
            assertEquals(names(all, top.getId()), rows());
            pick(p.getName());
            assertEquals(names(all, p.getId()), rows());
            pick(c.getName());
            assertEquals(Arrays.asList(top.getName(), p.getName(), c.getName(), c.getId()), got);
        }
        for (City c : all) {
            City p = parent(all, c);
            // && binds tighter than ||, so this checks provinces, and cities under a province, and
            // requires each to have at least one child row.
            if ("100000".equals(c.getPid()) || p != null && "100000".equals(p.getPid())) assertFalse(c.getName(), names(all, c.getId()).isEmpty());
        }
    }

    static City parent(List<City> all, City c) {
        // Links by comparing the child's string pid with the parent's id turned into text.
        if (c != null) for (City x : all) if (String.valueOf(x.getId()).equals(c.getPid())) return x;
        return null;
    }

    static List<String> names(List<City> all, int pid) {
        List<String> out = new ArrayList<>();
        for (City x : all) if (x.getPid().equals("" + pid)) out.add(x.getName());
        return out;
    }
}
