/*
 * A lazily created singleton that drives a three-level region picker (province, city, district)
 * over City rows cached from the local database. init must run first to fill the cache; before
 * that the picker receives no data. showDialogAddress sets up a Selector whose data provider
 * filters the cache by parent id. On a pick it stores the chosen names and the deepest id in
 * shared fields, shows the names in a TextView, passes them to the callback and closes the dialog.
 */
package com.aldatro.lawyer.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import chihane.jdselector.BottomDialog;
import chihane.jdselector.DataProvider;
import chihane.jdselector.ISelectAble;
import chihane.jdselector.SelectedListener;
import chihane.jdselector.Selector;

import com.aldatro.lawyer.base.MyApplication;
import com.aldatro.lawyer.greendao.City;

import java.util.ArrayList;
import java.util.List;

public class AddressManagerUtils {
    private String provice = "";
    private String city = "";
    private String distract = "";
    private int region_id;
    /**
     * Stays empty until init is called.
     */
    private List<City> cityModels = new ArrayList<>();

    private static AddressManagerUtils instance;

    private AddressManagerUtils() {

    }

    /**
     * The synchronized method keeps concurrent first calls from creating two instances.
     */
    public static synchronized AddressManagerUtils getInstance() {
        if (instance == null) {
            instance = new AddressManagerUtils();
        }
        return instance;
    }

    /**
     * Loads every row once; later database changes are not seen until init runs again.
     */
    public void init() {
        cityModels = MyApplication.getInstances().getDaoSession().getCityDao().loadAll();
    }

    public void showDialogAddress(Context context, TextView tvArea, final InSetData inSetData) {
        final BottomDialog bottomDialog = new BottomDialog(context);
        // The value 3 gives the picker three tabs, one for each region level.
        Selector selector = new Selector(context, 3);
        selector.setDataProvider(new DataProvider() {
            @Override
            public void provideData(int tab, int pid, final int index, final DataReceiver receiver) {
                // the first level (provinces) uses the fixed root id
                if (tab == 0) {
                    pid = 100000;
                }
                getDataAddress(tab, pid, index, receiver);
            }
        });

        selector.setSelectedListener(new SelectedListener() {
            @Override
            public void onAddressSelected(ArrayList<ISelectAble> tabs) {
                // Joins the chosen names, each followed by a space, for example "A B C ".
                String s = "";
                for (ISelectAble tab : tabs) {
                    s += tab.getName() + " ";
                }
                // If an entry is null, the field keeps the name from an earlier selection, because
                // these fields live on the singleton.
                if (tabs.get(0) != null) {
                    provice = tabs.get(0).getName();
                }
                if (tabs.get(1) != null) {
                    city = tabs.get(1).getName();
                }
                if (tabs.get(2) != null) {
                    distract = tabs.get(2).getName();
                }
                // The id sent to the callback comes from the last tab, the deepest level chosen.
                region_id = tabs.get(tabs.size() - 1).getId();
                tvArea.setText(s);
                inSetData.setData(provice, city, distract, region_id);
                bottomDialog.dismiss();
            }
        });
        bottomDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });
        bottomDialog.init(context, selector);

        bottomDialog.show();
    }

    /**
     * A single list reused for every query; it is cleared before each fill.
     */
    List<ISelectAble> regions = new ArrayList<>();

    private void getDataAddress(int tab, int pid, final int index, final DataProvider.DataReceiver receiver) {
        // With an empty cache the receiver is never called, so the tab gets no data.
        if (cityModels.size() > 0) {
            regions.clear();
            for (int i = 0; i < cityModels.size(); i++) {
                // The parent id is compared as text, so pid 100000 matches rows whose pid is
                // "100000".
                if (cityModels.get(i).getPid().equals(pid + "")) {
                    regions.add(cityModels.get(i));
                }
            }
            receiver.send(regions);
        }
    }

    /**
     * Receives the three names and the deepest region id once a selection finishes.
     */
    public interface InSetData {
        void setData(String provice, String city, String distract, int region_id);
    }
}
