/*
 * Robolectric tests that start the app from its launcher intent and drive its screens the way a
 * user would, then check lists, toasts, started intents, the clipboard, the database and stored
 * preferences. Every AsyncTask is routed into a paused executor, so a screen's background load
 * runs only when runBackground is called. start builds an activity and then runs that load, so
 * each screen it returns is already filled. launch, tap and start chain together: tap returns the
 * intent a row click started, and start turns that intent into the next screen.
 */
package com.cytevel.cytevel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;

/**
 * Drives each job of ../shared/JOBS.md from the launcher activity, on the bundled database.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /**
     * Holds each AsyncTask's background work until runAll, so the test decides when loading
     * happens instead of racing it.
     */
    private final PausedExecutorService background = new PausedExecutorService();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Set before each test, so tasks started by any screen in that test queue on the paused
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the screens' AsyncTasks, then what they post back to the main thread. */
    private void runBackground() {
        // Order matters: background work runs first, and only then is there a result posted to the
        // main looper for idle to deliver to onPostExecute.
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends Activity> T start(Intent intent) throws Exception {
        // The class is read from the intent's component name, so one helper starts whatever
        // activity a tapped row names; if the caller's T does not match, the ClassCastException
        // appears where the result is assigned.
        @SuppressWarnings("unchecked")
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so its fragments and lists
        // exist before the background load fills them.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        runBackground();
        return activity;
    }

    private MainActivity launch() throws Exception {
        // The package manager resolves the activity declared as the launcher; callers rely on that
        // being MainActivity.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    private static ArrayList<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        ArrayList<String> names = new ArrayList<>();
        // Only laid-out children are counted, so rows scrolled off screen would not be listed.
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_cat_tv)).getText().toString());
        }
        return names;
    }

    /** Taps the row with that name and returns the intent it started. */
    private static Intent tap(Activity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.itemsRecyclerView);
        // If no row has that name, indexOf gives -1, getChildAt returns null and performClick
        // throws.
        list.getChildAt(rows(activity).indexOf(name)).performClick();
        // Consumes the next recorded start; it is null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** From the launcher, opens Family, then its leaf Kids (rows 8 and 7). */
    private DescActivity openKids() throws Exception {
        // Launcher, tap Family, start that list, tap Kids, start the DescActivity it names.
        return start(tap(start(tap(launch(), "Family")), "Kids"));
    }

    private static TextView shownPage(DescActivity activity) {
        ViewPager pager = activity.findViewById(R.id.vp_detail);
        // Each page's text view is tagged with its position, so this finds the page being shown
        // rather than a neighbour the pager keeps alive.
        return (TextView) pager.findViewWithTag("pager_item" + pager.getCurrentItem());
    }

    private static int heart(DescActivity activity) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        // Compares the heart by the drawable resource it was created from, since the icon objects
        // themselves differ.
        return shadowOf(toolbar.getMenu().findItem(R.id.action_fav).getIcon()).getCreatedFromResId();
    }

    private boolean isFav(int id) {
        ArrayList<HomeBean> list = new ArrayList<>();
        // list.get(0) throws if no row has that id.
        AppApplication.getInstance().getDBObject().fetchDescData(list, DbHelper.COLUMN_ID + "=" + id, app);
        return list.get(0).isFav();
    }

    @Test
    public void firstStartCopiesTheBundledDatabaseWhereDbHelperOpensIt() {
        assertTrue(app instanceof AppApplication);
        SQLiteDatabase db = DbHelper.openDataBase();
        File copy = new File(db.getPath());
        // The copy lands under the app's databases directory with the bundled file's name.
        assertEquals("Kanpuriya_jokes.sqlite", copy.getName());
        assertEquals("databases", copy.getParentFile().getName());
        ArrayList<CatBean> list = new ArrayList<>();
        // The second child of parent 2 is Kids, matching the leaf used by the UI tests.
        AppApplication.getInstance().getDBObject().fetchHomeData(list, "parent_id=2", app);
        assertEquals("Kids", list.get(1).getTitle());
    }

    @Test
    public void databaseIsCopiedAgainOnlyWhenTheVersionChanges() throws Exception {
        DbHelper helper = AppApplication.getInstance().getDBObject();
        // Same version: createDb keeps the existing copy, so the favourite survives; after
        // versionName changes to 2.0 the file is replaced and row 1 is no longer a favourite.
        helper.updateArticle(1, DbHelper.COLUMN_FAV, 1, app);
        helper.createDb(true);
        assertTrue(isFav(1));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "2.0";
        helper.createDb(true);
        assertFalse(isFav(1));

        // A copy that fails on a full disk leaves an empty file, and the next start copies again.
        File file = new File(DbHelper.openDataBase().getPath());
        file.delete();
        // Writing to /dev/full fails with no space left, so the copy for version 3.0 aborts
        // partway.
        Files.createSymbolicLink(file.toPath(), Paths.get("/dev/full"));
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "3.0";
        helper.createDb(true);
        // The broken link is replaced by an empty file; the following createDb, still at 3.0, must
        // copy again for row 1 to read back.
        file.delete();
        file.createNewFile();
        helper.createDb(true);
        assertFalse(isFav(1));
    }

    @Test
    public void launcherListsTopLevelCategories() throws Exception {
        MainActivity activity = launch();
        assertEquals("[Friends, Family, School]", rows(activity).toString());
    }

    @Test
    public void categoryWithNoChildrenShowsError() throws Exception {
        // This category has no child rows in the bundled database, so the list stays empty and a
        // toast reports it.
        start(new Intent(app, MainActivity.class).putExtra(AppConstant.CAT_ID, 3));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tapOpensSubCategoriesThenTheLeafsJokes() throws Exception {
        MainActivity family = start(tap(launch(), "Family"));
        // The tapped row's name travels as the Title extra and becomes the screen title.
        assertEquals("Family", family.getTitle().toString());
        assertEquals("[Husband and Wife, Kids]", rows(family).toString());
        Intent leaf = tap(family, "Kids");
        assertEquals(DescActivity.class.getName(), leaf.getComponent().getClassName());
        // A leaf passes a where clause for cat_subcat_pic rather than a category id.
        assertEquals("category_id=5", leaf.getStringExtra(AppConstant.QUERY));
        assertEquals("Kids", leaf.getStringExtra(AppConstant.TITLE));
    }

    @Test
    public void readShowsTheLeafsRowsNewestFirstAsHtml() throws Exception {
        DescActivity activity = openKids();
        assertEquals("Kids", activity.getSupportActionBar().getTitle().toString());
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.vp_detail)).getAdapter().getCount());
        assertTrue(shownPage(activity).getText().toString().startsWith("Father: Did you clean your room?"));
        // The toolbar's up button closes the screen.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void leafWithNoRowsShowsError() throws Exception {
        DescActivity activity = start(new Intent(app, DescActivity.class).putExtra(AppConstant.QUERY, "category_id=99"));
        assertEquals("Error", ShadowToast.getTextOfLatestToast());
        // With no rows no adapter is ever set, so every page-dependent action below must cope with
        // an empty pager.
        assertNull(((ViewPager) activity.findViewById(R.id.vp_detail)).getAdapter());
        // With no page, copy, share and the heart do nothing, and the mode still switches.
        activity.findViewById(R.id.fb_main).performClick();
        activity.findViewById(R.id.fb_share).performClick();
        activity.findViewById(R.id.action_fav).performClick();
        activity.findViewById(R.id.fb_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rl_night).performClick();
        // Background changes here are checked without idling the looper, so the mode switch
        // applies at once.
        assertEquals(Color.BLACK, background(activity));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rl_day).performClick();
        assertEquals(Color.WHITE, background(activity));
    }

    @Test
    public void pageOfIdZeroIsBlankAndHidesTheButtons() throws Exception {
        // INSERT OR REPLACE keeps the rows from clashing with existing ids; category 98 gets an id
        // 0 row and an id 9 row.
        DbHelper.openDataBase().execSQL("INSERT OR REPLACE INTO cat_subcat_pic (id, category_id, cont1)"
                + " VALUES (0, 98, 'ad'), (9, 98, 'joke')");
        DescActivity activity = start(new Intent(app, DescActivity.class).putExtra(AppConstant.QUERY, "category_id=98"));
        ((ViewPager) activity.findViewById(R.id.vp_detail)).setCurrentItem(1);
        assertEquals(View.GONE, activity.findViewById(R.id.fb_main).getVisibility());
    }

    @Test
    public void heartFlipsTheRowInTheDatabaseAndEachPageShowsItsOwn() throws Exception {
        DescActivity activity = openKids();
        // Row 8 is Kids' first page and starts as not a favourite.
        assertEquals(R.drawable.like_non_fill, heart(activity));
        activity.findViewById(R.id.action_fav).performClick();
        assertEquals(R.drawable.like_fill, heart(activity));
        assertTrue(isFav(8));

        DescActivity again = openKids();
        assertEquals(R.drawable.like_fill, heart(again));
        ViewPager pager = again.findViewById(R.id.vp_detail);
        // Page 1 is another row, so its heart reflects its own value, not page 0's.
        pager.setCurrentItem(1);
        assertEquals(R.drawable.like_non_fill, heart(again));
        pager.setCurrentItem(0);
        again.findViewById(R.id.action_fav).performClick();
        assertEquals(R.drawable.like_non_fill, heart(again));
        assertFalse(isFav(8));
    }

    @Test
    public void copyPutsThePageOnTheClipboard() throws Exception {
        DescActivity activity = openKids();
        activity.findViewById(R.id.fb_main).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The clipboard gets the raw markup, while the page shows it rendered.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("<b>Father:</b>"));
        assertEquals("Text Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsThePageAsPlainTextThroughTheChooser() throws Exception {
        DescActivity activity = openKids();
        activity.findViewById(R.id.fb_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        // Share sends the same raw markup as copy, not the rendered text.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith("<b>Father:</b>"));
    }

    @Test
    public void fontSizeMovesByOneAndStays() throws Exception {
        DescActivity activity = openKids();
        activity.findViewById(R.id.fb_font).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.dlg_plus_font).performClick();
        dialog.findViewById(R.id.dlg_plus_font).performClick();
        // Plus, plus, minus is a net step of one, ending at a stored size of 16.
        dialog.findViewById(R.id.dlg_minus_font).performClick();
        // Lets any work the dialog's clicks posted finish before reading the result.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16, AppPreferences.getFontSize(app));
        // getTextSize reports pixels, so 16 sp is converted with the display metrics before
        // comparing.
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, app.getResources().getDisplayMetrics());
        assertEquals(px, shownPage(activity).getTextSize(), 0.01);
        // A freshly opened screen reads the stored size, showing it persists.
        assertEquals(px, shownPage(openKids()).getTextSize(), 0.01);
    }

    @Test
    public void nightAndDayRowsRecolourAndStay() throws Exception {
        DescActivity activity = openKids();
        activity.findViewById(R.id.fb_mode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Day is the checked row when nothing else has been chosen.
        assertTrue(((CheckBox) dialog.findViewById(R.id.dlg_cb_day)).isChecked());
        dialog.findViewById(R.id.dlg_rl_night).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(((CheckBox) dialog.findViewById(R.id.dlg_cb_night)).isChecked());
        assertEquals(Color.BLACK, background(activity));
        assertEquals(Color.WHITE, shownPage(activity).getCurrentTextColor());

        DescActivity again = openKids();
        // The new screen starts black, so the night choice was stored, not just applied.
        assertEquals(Color.BLACK, background(again));
        again.findViewById(R.id.fb_mode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_rl_day).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Color.WHITE, background(again));
        assertEquals(Color.BLACK, shownPage(again).getCurrentTextColor());
    }

    private static int background(DescActivity activity) {
        // Throws ClassCastException if content_main's background is not a plain colour drawable.
        return ((ColorDrawable) activity.findViewById(R.id.content_main).getBackground()).getColor();
    }
}
