/*
 * Gives access to a SQLite database bundled in the app's assets. At startup createDb copies the
 * asset into the app's databases folder when the file is missing or cannot be opened, or when the
 * app's version name differs from the one saved in preferences. Queries share one static
 * SQLiteDatabase that dbCheck reopens on demand, and each read or update runs in a transaction
 * ended in finally. The helper's onCreate and onUpgrade do nothing, so tables come from the copied
 * file.
 */
package com.cytevel.cytevel;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class DbHelper extends SQLiteOpenHelper {

    /**
     * Integer forms of booleans for SQLite columns; fetchDescData treats any value other than
     * INT_FALSE as true.
     */
    public static final int INT_TRUE=1;
    public static final int INT_FALSE=0;

    /**
     * Column names joined into where clauses by string concatenation; COLUMN_PARENT_ID + "=" + 7
     * gives parent_id=7.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_PARENT_ID = "parent_id";
    public static String COLUMN_CAT_ID = "category_id";
    public static String COLUMN_TITLE = "name";
    public static String COLUMN_FAV = "is_fav";
    public static String COLUMN_CONT_1="cont1";

    /*    database related constants*/
    private final static String DB_NAME = "Kanpuriya_jokes.sqlite";
    /**
     * Static and set in the constructor, so it is null until the first getInstance call; the
     * static openDataBase depends on that.
     */
    private static String DB_PATH;
    private final static int DATABASE_VERSION = 1;
    Context context;
    private String DB_FULL_PATH = "";

    private static DbHelper instance = null;

    /**
     * One connection shared by every instance method and openDataBase; checkDb closes it, and
     * dbCheck reopens it when it is closed.
     */
    static SQLiteDatabase db = null;
    /**
     * Category rows linked through parent_id; TABLE_DESC holds the rows that CategoryFragment
     * filters by category_id.
     */
    public String TABLE_CAT = "cat_subcat_mul";
    public String TABLE_DESC = "cat_subcat_pic";

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);
        this.context = context;
        // The path is the context's own databases folder, wherever the host keeps it.
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";

        DB_FULL_PATH = DB_PATH + DB_NAME;
        Log.v("DB PATH", DB_FULL_PATH);

    }

    /**
     * Lazy singleton: the context from the first call is kept, and later contexts are ignored.
     */
    public static DbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new DbHelper(context);
            return instance;
        } else
            return instance;

    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public void createDb(boolean dbExist) {
        // Called first because it also stores the current version name, so a second call in the
        // same run returns false, unless a failed copy dropped it again.
        boolean checkVersion = checkversion();
        // copy the bundled database when it is missing or the app version changed
        if (!checkDb() || checkVersion) {
            copyDataBase();
        }
        // If the checks left db null, this runs once more; the second pass finds the file present
        // and, unless the copy failed, the version already saved.
        if (db == null) {
            createDb(false);
        }
    }

    /**
     * Overwrites the database file with the asset of the same name in chunks of up to 1024 bytes;
     * both streams are closed in finally even when the copy fails. A 3000-byte asset may be
     * written as 1024, 1024 and 952 bytes.
     */
    private void copyDataBase() {

        InputStream myInput = null;
        FileOutputStream myOutput = null;
        try {
            myInput = context.getAssets().open(DB_NAME);
            File file = new File(DB_PATH);
            // mkdir creates only the last folder, so the parent of the databases folder must
            // already exist.
            if (!file.exists()) {
                file.mkdir();
            }

            myOutput = new FileOutputStream(DB_PATH + DB_NAME);
            // transferring bytes
            byte[] buffer = new byte[1024];
            int length;
            // read returns -1 at the end of the stream, which ends the loop.
            while ((length = myInput.read(buffer)) > 0) {
                myOutput.write(buffer, 0, length);
            }
            myOutput.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // checkversion has already saved the new version; drop it so the next start copies again.
            context.getSharedPreferences("MiscPrefsFile", Context.MODE_PRIVATE).edit().remove("Current Version").commit();
        } finally {
            if (myInput != null) {
                try {
                    myInput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (myOutput != null) {
                try {
                    myOutput.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private boolean checkDb() {
        // Cleared first so that a failed open leaves it null and the method returns false.
        db = null;

        try {
            if (checkdatabase()) {
                // Opened without CREATE_IF_NECESSARY; an exception from the open is caught below
                // and makes this check return false, which triggers a copy.
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.NO_LOCALIZED_COLLATORS);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (db != null) {
            // Closed but left non-null, so the return value records success while later users find
            // a closed handle that dbCheck reopens.
            db.close();
        }
        return db != null;
    }

    /**
     * Tests only that a file exists at the path, not that it is a readable database.
     */
    private boolean checkdatabase() {

        boolean checkdb = false;
        try {

            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        } catch (SQLiteException e) {

            System.out.println("Database doesn't exist");
        }

        return checkdb;
    }

    private boolean checkversion() {
        PackageManager manager = context.getPackageManager();
        PackageInfo info;
        String newVersion;

        try {
            info = manager.getPackageInfo(context.getPackageName(), 0);
            newVersion = info.versionName;

            final SharedPreferences versionPrefs = context.getSharedPreferences("MiscPrefsFile", Context.MODE_PRIVATE);

            String curVersion = versionPrefs.getString("Current Version", null);
            Log.v("getting version name", "getAppVersionToPrefs: got " + curVersion);
            versionPrefs.edit().putString("Current Version", newVersion).commit();
            Log.v("settinf version name", "setAppVersionToPrefs: set app version to prefs" + newVersion);

            // True when the version changed, and also on first run, when no value is saved and
            // curVersion is null.
            return !newVersion.equals(curVersion);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Reached only when the package lookup fails; false then means the version causes no copy.
        return false;
    }

    /**
     * Static so it works without an instance: it reuses the shared handle while it is open and
     * otherwise opens the file, creating an empty one if none exists. Errors are printed, and the
     * handle is returned as it is, possibly null.
     */
    public static SQLiteDatabase openDataBase() throws SQLException {

        try {
            if (db == null) {
                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            } else if (!db.isOpen()) {

                db = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null,
                        SQLiteDatabase.NO_LOCALIZED_COLLATORS | SQLiteDatabase.CREATE_IF_NECESSARY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return db;
    }

    /**
     * Decodes Base64 to UTF-8 text and turns each backslash-quote into a plain quote, so decoded
     * text a\"b becomes a"b; input that fails to decode yields an empty string.
     */
    public static String decodebase64(String base64) {
        String s = "";

        try {
            byte[] decode = Base64.decode(base64, Base64.DEFAULT);
            s = new String(decode, "UTF-8");
            s = s.replace("\\\"", "\"");

        } catch (Exception e) {

            e.toString();
        }

        return s;
    }

    /**
     * Makes the shared handle usable: it runs createDb when the handle was never set, then reopens
     * it if closed. After checkDb the handle is non-null but closed, so the reopen is the usual
     * path.
     */
    private void dbCheck(Context context) {
        if (db == null) {
            DbHelper dbHelper = DbHelper.getInstance(context);
            dbHelper.createDb(false);
        }

        if (!db.isOpen()) {
            db = DbHelper.openDataBase();
        }
    }

    /**
     * Appends, without clearing, the id and name of every TABLE_CAT row that matches the raw where
     * clause; on an error, rows already read stay in the list and nothing is reported.
     */
    public void fetchHomeData(ArrayList<CatBean> list,String query,Context context) {

        try {
            dbCheck(context);
            db.beginTransaction();
            CatBean bean;
            Cursor cursor = db.query(TABLE_CAT, null, query, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {

                if (cursor.moveToFirst()) {
                    do {
                        bean = new CatBean();
                        bean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                        bean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
                        list.add(bean);
                    } while (cursor.moveToNext());
                }
            }
            cursor.close();
            // endTransaction in finally commits only when this line was reached; otherwise it
            // rolls back.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is ended in finally
        } finally {
            // Checked again so the handle is open before endTransaction, which is still guarded
            // because the transaction may never have begun.
            dbCheck(context);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads TABLE_DESC rows by id in descending order into a temporary list and replaces the
     * caller's list only when at least one row came back, so an empty or failed query leaves the
     * old contents. Rows with ids 3, 9, 5 arrive as 9, 5, 3. The return value is 0 in every case.
     */
    public int fetchDescData(ArrayList<HomeBean> list, String query, Context context) {
        ArrayList<HomeBean> descBeanArrayList = new ArrayList<>();
        try {
            dbCheck(context);
            db.beginTransaction();
            HomeBean descBean;
            Cursor cursor = db.query(TABLE_DESC, null, query, null, null,
                    null, COLUMN_ID+" DESC");
            if (cursor != null && cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    descBean = new HomeBean();
                    descBean.setId(cursor.getInt(cursor.getColumnIndex(COLUMN_ID)));
                    // Any is_fav value other than 0 counts as favourite, so 2 or -1 read as true.
                    descBean.setFav(cursor.getInt(cursor.getColumnIndex(COLUMN_FAV)) != INT_FALSE);
                    descBean.setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_CONT_1)));
                    descBeanArrayList.add(descBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            dbCheck(context);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (descBeanArrayList.size() > 0) {
            list.clear();
            list.addAll(descBeanArrayList);
        }
        return 0;
    }

    public void updateArticle(int id, String key, int value, Context context) {

        ContentValues values = new ContentValues();
        values.put(key, value);

        try {
            dbCheck(context);
            db.beginTransaction();
            // Sets the single column named by key on the row whose id matches; with key is_fav and
            // value 1 that row then reads as favourite in fetchDescData.
            db.update(TABLE_DESC, values, COLUMN_ID + "=" + id, null);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is ended in finally
        } finally {
            dbCheck(context);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * True when TABLE_CAT has at least one row whose parent_id equals id; an error leaves it
     * false. It uses the context stored at construction because the method takes none.
     */
    public boolean isMoreCat(int id) {
        boolean isMoreCat=false;
        try {
            dbCheck(context);
            db.beginTransaction();

            Cursor cursor = db.query(TABLE_CAT, null, COLUMN_PARENT_ID + "=" + id, null, null,
                    null, null);
            if (cursor != null && cursor.getCount() > 0) {
                    isMoreCat=true;
                }
            cursor.close();
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // the transaction is ended in finally
        } finally {
            dbCheck(context);
            try {
                db.endTransaction();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isMoreCat;
    }
}
