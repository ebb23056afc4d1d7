/*
 * Application subclass that, at process start, stores itself in a static field and prepares the
 * shared DbHelper, so other classes reach the database through getInstance().getDBObject().
 */
package com.cytevel.cytevel;

import android.app.Application;

public class AppApplication extends Application{

    private static AppApplication instance;
    private DbHelper dbHelper;
    String TAG = "appdev";

    public static AppApplication getInstance() {
        return instance;
    }

    public DbHelper getDBObject() {
        return dbHelper;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        dbHelper = DbHelper.getInstance(this);
        dbHelper.createDb(true);
    }
}
