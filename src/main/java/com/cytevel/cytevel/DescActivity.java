/*
 * Shows the entries fetched from the database for an intent query as swipeable pages, starting at
 * the index the fetch returns, and lets the user favourite, copy, share, resize text and switch
 * day or night colours for the page in view. onCreate wires the views, then starts a background
 * load; when it ends, setData builds the pager adapter over the shared list. The field position is
 * the shared cursor: the fetch sets it, page selection moves it, and the favourite, copy and share
 * actions read the entry at it. Font and mode choices are saved in AppPreferences, pushed to the
 * adapter, and the pager is then rebuilt.
 */
package com.cytevel.cytevel;

import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;

public class DescActivity extends AppCompatActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private ViewPager viewPager;
    private DetailPagerAdapter pagerAdapter;
    private DbHelper dbHelper;
    /**
     * Filled in place by the background fetch; the adapter keeps this same list object, so both
     * read the same entries.
     */
    private ArrayList<HomeBean> beanArrayList = new ArrayList<>();
    /**
     * position is the index of the page in view: first the value returned by the fetch, then
     * whatever onPageSelected reports.
     */
    private int position, catId;
    /**
     * Stays null until onCreateOptionsMenu runs, which can happen before or after the load
     * finishes, hence the null checks wherever it is used.
     */
    private MenuItem menuFav;
    private boolean isDayMode;
    private FloatingActionButton fbMain, fbShare, fbFont, fbMode;
    private View mainView;
    private String query = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_desc);
        setupToolbar();
        initView();
        // Runs after initView because it sets the background on mainView, which initView looks up.
        initDataSet();
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        // getSupportActionBar only returns the toolbar-backed bar after setSupportActionBar above.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void initView() {
        viewPager = findViewById(R.id.vp_detail);
        fbMain = findViewById(R.id.fb_main);
        fbShare = findViewById(R.id.fb_share);
        fbFont = findViewById(R.id.fb_font);
        fbMode = findViewById(R.id.fb_mode);
        fbMain.setOnClickListener(this);
        fbShare.setOnClickListener(this);
        fbFont.setOnClickListener(this);
        fbMode.setOnClickListener(this);
        mainView = findViewById(R.id.content_main);
        viewPager.addOnPageChangeListener(this);
    }

    private void initDataSet() {
        dbHelper = AppApplication.getInstance().getDBObject();
        isDayMode = AppPreferences.isDayMode(this);
        // getStringExtra returns null when the extra is absent, replacing the empty default.
        query = getIntent().getStringExtra(AppConstant.QUERY);
        catId = getIntent().getIntExtra(AppConstant.CAT_ID, 0);
        mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        getSupportActionBar().setTitle(getIntent().getStringExtra(AppConstant.TITLE));
        // Until onPostExecute runs, the list is empty and position is 0, so actions that read the
        // list check its size first.
        new DownloadDataFromDB().execute();
    }

    private class DownloadDataFromDB extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            // fetchDescData adds rows to beanArrayList and returns the start index; both are
            // written on the worker thread and read afterwards in onPostExecute on the main
            // thread.
            position = dbHelper.fetchDescData(beanArrayList, query, DescActivity.this);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // An empty result skips setData, so no adapter is set and pagerAdapter stays null.
            if (beanArrayList.size() > 0) {
                setData();
            } else {
                showErrorMessage();
            }
        }
    }

    private void setData() {
        pagerAdapter = new DetailPagerAdapter(this, beanArrayList, AppPreferences.getFontSize(this));
        pagerAdapter.setDayMode(isDayMode);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(position);
        // Called explicitly so the favourite icon matches the starting entry, since no page change
        // is needed to open there.
        checkFav();
    }


    /**
     * Reads the entry at position without a size check; callers reach it only after the list has
     * loaded.
     */
    private void checkFav() {
        boolean isFav = beanArrayList.get(position).isFav();
        if (menuFav != null) {
            menuFav.setIcon(isFav ? R.drawable.like_fill : R.drawable.like_non_fill);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_desc, menu);
        menuFav = menu.findItem(R.id.action_fav);
        // The menu may be built before the load ends; the size check avoids indexing an empty
        // list, and setData's checkFav sets the icon later.
        if (beanArrayList.size() > position) {
            boolean isFav = beanArrayList.get(position).isFav();
            if (menuFav != null) {
                menuFav.setIcon(isFav ? R.drawable.like_fill : R.drawable.like_non_fill);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.action_fav) {
            updateFavStatus();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateFavStatus() {
        if (beanArrayList.size() <= position) return;
        boolean wasFav = beanArrayList.get(position).isFav();
        // The icon shows the new state, the opposite of wasFav: if wasFav is true, the icon
        // becomes like_non_fill and INT_FALSE is stored, and the in-memory flag flips too so the
        // icon stays right when swiping back.
        menuFav.setIcon(wasFav ? R.drawable.like_non_fill : R.drawable.like_fill);
        beanArrayList.get(position).setFav(!wasFav);
        dbHelper.updateArticle(beanArrayList.get(position).getId(),
                DbHelper.COLUMN_FAV, wasFav ? DbHelper.INT_FALSE : DbHelper.INT_TRUE, getApplicationContext());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fb_main:
                copyToClipboard();
                break;
            case R.id.fb_share:
                share();
                break;
            case R.id.fb_font:
                openFontCustomizeDialog();
                break;
            case R.id.fb_mode:
                openModeCustomizeDialog();
                break;
            // These two ids belong to buttons in the font dialog, which registers this activity as
            // their listener.
            case R.id.dlg_plus_font:
                // Reads the stored size and saves one more, e.g. 16 becomes 17, then the pages are
                // rebuilt with it.
                handleFontSize(AppPreferences.getFontSize(this) + 1);
                break;
            case R.id.dlg_minus_font:
                handleFontSize(AppPreferences.getFontSize(this) - 1);
                break;
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On returning to this activity from another, the screen is locked to portrait.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void share() {
        if (beanArrayList.size() <= position) return;
        // Shares the current entry's title text followed by a newline.
        SupportUtil.share(beanArrayList.get(position).getTitle() + "\n", this);
    }

    private void openFontCustomizeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        // Inflated with no parent because the dialog supplies the container through setView.
        View view = getLayoutInflater().inflate(R.layout.dialog_font, null);
        view.findViewById(R.id.dlg_minus_font).setOnClickListener(this);
        view.findViewById(R.id.dlg_plus_font).setOnClickListener(this);
        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    private void handleFontSize(int size) {
        // Must be saved before updatePager, which reads the size back from AppPreferences.
        AppPreferences.setFontSize(this, size);
        updatePager();
    }

    private void openModeCustomizeDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        View view = getLayoutInflater().inflate(R.layout.dlg_select_mode, null);
        final CheckBox cbMdDay = view.findViewById(R.id.dlg_cb_day);
        final CheckBox cbMdNight = view.findViewById(R.id.dlg_cb_night);
        (AppPreferences.isDayMode(this) ? cbMdDay : cbMdNight).setChecked(true);
        view.findViewById(R.id.dlg_rl_day).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Acts only when the mode really changes; both boxes are set by hand so they
                // behave as a pair with exactly one checked.
                if (!AppPreferences.isDayMode(DescActivity.this)) {
                    handleMode(true);
                    cbMdDay.setChecked(true);
                    cbMdNight.setChecked(false);
                }
            }
        });
        view.findViewById(R.id.dlg_rl_night).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppPreferences.isDayMode(DescActivity.this)) {
                    handleMode(false);
                    cbMdDay.setChecked(false);
                    cbMdNight.setChecked(true);
                }
            }
        });

        alertDialogBuilder.setView(view);
        alertDialogBuilder.setPositiveButton("Close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertDialogBuilder.create().show();
    }

    /**
     * Pages read the colour flag only when created, so the adapter is updated before updatePager
     * forces every page to be rebuilt.
     */
    private void handleMode(boolean isDay) {
        AppPreferences.setDayMode(this, isDay);
        isDayMode = isDay;
        mainView.setBackgroundColor(isDayMode ? Color.WHITE : Color.BLACK);
        if (pagerAdapter != null)
            pagerAdapter.setDayMode(isDayMode);
        updatePager();
    }

    // Copies the current item's text to the clipboard
    private void copyToClipboard() {
        if (beanArrayList.size() <= position) return;
        // Below Honeycomb the older text clipboard API is used; newer versions put a labelled
        // ClipData on the clipboard.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) getSystemService
                    (Context.CLIPBOARD_SERVICE);
            clipboard.setText(beanArrayList.get(position).getTitle());
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager)
                    getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text",
                    beanArrayList.get(position).getTitle());
            clipboard.setPrimaryClip(clip);
        }
        Toast.makeText(this, "Text Copied", Toast.LENGTH_SHORT).show();
    }


    /**
     * Changes only the three secondary buttons; fbMain is handled separately in onPageSelected.
     */
    private void setFloatingVisibility(int visibility) {
        fbShare.setVisibility(visibility);
        fbFont.setVisibility(visibility);
        fbMode.setVisibility(visibility);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        // An ad page has no entry to act on, so all buttons and the favourite item are hidden;
        // they return when a normal entry is selected.
        if (beanArrayList.get(position).getId() == AppConstant.NATIVE_ADS_ID) {
            fbMain.setVisibility(View.GONE);
            fbMain.setImageResource(R.drawable.plus_white);
            setFloatingVisibility(View.GONE);
            if (menuFav != null)
                menuFav.setVisible(false);
        } else {
            if (menuFav != null)
                menuFav.setVisible(true);
            checkFav();
            fbMain.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private void updatePager() {
        try {
            pagerAdapter.setTextSize(AppPreferences.getFontSize(this));
            // Because the adapter returns POSITION_NONE, this call makes the pager recreate every
            // page with the new size and colours; if no adapter was set, the exception is caught
            // and printed.
            pagerAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showErrorMessage() {
        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
    }
}
