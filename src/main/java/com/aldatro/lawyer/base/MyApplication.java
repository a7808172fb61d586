/*
 * Application object that keeps itself in a static field for code without a Context, and
 * initialises Hawk storage at start-up. It also opens the lawyer.db greenDAO session lazily. The
 * first call to getDaoSession fills an empty CITY table from the raw city.csv resource, so region
 * data exists before any query.
 */
package com.aldatro.lawyer.base;

import android.app.Application;

import com.aldatro.lawyer.R;
import com.aldatro.lawyer.greendao.City;
import com.aldatro.lawyer.greendao.CityDao;
import com.aldatro.lawyer.greendao.DaoMaster;
import com.aldatro.lawyer.greendao.DaoSession;
import com.orhanobut.hawk.Hawk;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
    private static MyApplication instances;
    private DaoSession daoSession;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, so static getInstances callers during start-up see this object; it is null
        // before onCreate runs.
        instances = this;
        Hawk.init(this).build();
    }

    public static MyApplication getInstances() {
        return instances;
    }

    /**
     * The stored "isfirst" flag: "1" once the guide has been left (ThreeFragment), kept on logout.
     */
    public String getFirst() {
        return Hawk.get("isfirst", "0");
    }

    public synchronized DaoSession getDaoSession() {
        // The synchronized null check gives all threads one session and seeds the table only once.
        if (daoSession == null) {
            daoSession = new DaoMaster(new DaoMaster.DevOpenHelper(this, "lawyer.db").getWritableDb()).newSession();
            CityDao dao = daoSession.getCityDao();
            // Only a count of 0 triggers seeding, so a partly filled table is left as it is;
            // insertInTx writes all rows in one transaction.
            if (dao.count() == 0) dao.insertInTx(readCities());
        }
        return daoSession;
    }

    /**
     * res/raw/city.csv: one "id,name,pid" a line; provinces hang under pid 100000.
     */
    private List<City> readCities() {
        List<City> list = new ArrayList<>();
        try (BufferedReader r = new BufferedReader(new InputStreamReader(getResources().openRawResource(R.raw.city), "UTF-8"))) {
            for (String line; (line = r.readLine()) != null; ) {
                String[] f = line.split(",");
                if (f.length == 3) list.add(new City(Integer.parseInt(f[0].trim()), f[1].trim(), f[2].trim()));
            }
        } catch (IOException e) {
            // On a read error the rows parsed so far are still returned and inserted.
            e.printStackTrace();
        }
        return list;
    }
}
