/*
 * Gives each screen test a fresh app, storage root and Glide, and tears Glide down afterward. The
 * helpers create files, open screens from intents, run queued main-thread work, wait on storage
 * walks, and read or press list rows. The helpers that open or press idle afterward, so their
 * results are on screen when they return.
 */
package com.quaneria.filemanager;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.google.common.util.concurrent.MoreExecutors;
import com.quaneria.filemanager.categories.CategoryItemsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import javax.imageio.ImageIO;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared fixture: files on Robolectric's external storage, screens opened from their intents,
 * rows read and tapped, and Glide run on the test's own thread.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScreenTestBase {

    /**
     * Set anew before each test; root is the external storage folder that every test file goes
     * under.
     */
    protected Application app;
    protected File root;

    @Before
    public void setUpStorageAndGlide() {
        app = RuntimeEnvironment.getApplication();
        root = Environment.getExternalStorageDirectory();
        root.mkdirs();
        // Robolectric's StatFs knows no disk; the home screen divides by the total. 400 blocks in
        // all, 100 available: 300 used, 75 percent.
        ShadowStatFs.registerStats("/", 400, 150, 100);
        // A direct executor runs Glide's resize and disk cache jobs inline on whichever thread
        // asks, so loads finish without waiting on a pool.
        ExecutorService direct = MoreExecutors.newDirectExecutorService();
        Glide.setup(new GlideBuilder(app).setResizeService(direct).setDiskCacheService(direct));
    }

    @After
    public void tearDownGlide() throws Exception {
        // Glide's tearDown is not public, so it is reached by reflection; clearing the instance
        // lets the next test's Glide.setup start from none.
        Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
    }

    protected void grant() {
        // Grants reading and writing external storage at once.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** The launcher screen, opened with the storage permission granted. */
    protected CategoryItemsActivity home() {
        grant();
        CategoryItemsActivity home = Robolectric.buildActivity(CategoryItemsActivity.class).setup().get();
        idle();
        return home;
    }

    protected File file(File dir, String path) throws IOException {
        File file = new File(dir, path);
        // Missing parent folders are made first; an existing file is left as it is, and otherwise
        // an empty one is created.
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    protected File image(File dir, String path) throws IOException {
        File file = file(dir, path);
        // Overwrites the empty file with a real 4 by 4 PNG, for code that decodes images rather
        // than only reading names.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @SuppressWarnings("unchecked")
    protected <T extends Activity> T open(Intent intent) throws ClassNotFoundException {
        // The intent must name a component; its class name picks the activity class to build, and
        // setup runs that activity to the resumed state.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Waits for a storage walk, which runs off the main thread, to put its rows up. */
    protected <T extends Activity> T walked(T screen) throws InterruptedException {
        RecyclerView list = screen.findViewById(R.id.img_dir_rv);
        // Polls every 5 ms, up to 2000 times or about 10 seconds, and only on img_dir_rv. It
        // returns either way, leaving the assertions to catch rows that never came.
        for (int i = 0; i < 2000 && list.getAdapter() == null; i++) {
            Thread.sleep(5);
            idle();
        }
        return screen;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected Intent next(Activity activity) {
        // Pops the next started intent, so repeated calls walk through them in turn, and null
        // means none remain.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected List<String> texts(Activity activity, int listId, int textId) {
        RecyclerView list = activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(activity, listId, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    protected View row(Activity activity, int listId, int position) {
        RecyclerView list = activity.findViewById(listId);
        // Measuring and laying out the list at 1080 by 4000 pixels makes RecyclerView bind view
        // holders; without that, findViewHolderForAdapterPosition finds nothing.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected void tap(Activity activity, int listId, int position, int viewId) {
        row(activity, listId, position).findViewById(viewId).performClick();
        idle();
    }

    protected void longPress(Activity activity, int listId, int position, int viewId) {
        row(activity, listId, position).findViewById(viewId).performLongClick();
        idle();
    }
}
