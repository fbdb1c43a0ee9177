/*
 * Checks the home screen: its six category tiles, one storage row per volume with used and total
 * sizes and a fill bar, the screens behind tiles, rows and footer texts, and the extra root row.
 * CategoryItemsActivity.rootMode is static, so tests set it before building the screen, and
 * leaveRootMode resets it after each test.
 */
package com.quaneria.filemanager.categories;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.format.Formatter;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.imagecollection.imagedirectory.ImageDirectoryActivity;
import com.quaneria.filemanager.sdcardcollection.SDCardListActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HomeTest extends ScreenTestBase {

    @After
    public void leaveRootMode() {
        // Reset here so root mode cannot leak into the next test, even when an assertion fails
        // midway.
        CategoryItemsActivity.rootMode = false;
    }

    private TextView storageText(CategoryItemsActivity home, int row, int id) {
        return ((ViewGroup) home.findViewById(R.id.card_ll)).getChildAt(row).findViewById(id);
    }

    @Test
    public void showsSixTilesAndOneRowPerVolume() throws Exception {
        CategoryItemsActivity home = home();

        assertEquals(Arrays.asList("Images", "Videos", "Audio", "Downloads", "Documents", "Screenshots"),
                texts(home, R.id.category_rv, R.id.category_name_tv));
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.card_ll)).getChildCount());
        assertEquals("external-files", storageText(home, 0, R.id.storage_tv).getText().toString());
        // The base registers 400 blocks with 100 available; at 4096 bytes a block, the row shows
        // 300 blocks used over 400 in total.
        assertEquals(Formatter.formatFileSize(home, 300 * 4096L) + "/" + Formatter.formatFileSize(home, 400 * 4096L),
                storageText(home, 0, R.id.storage_space_tv).getText().toString());
        // The same stats give 300 of 400 used, 75 percent, for the path /.
        assertEquals(75.0, home.externalMemoryAvailable2("x", "/", new TextView(home), new TextView(home)), 0);

        tap(home, R.id.category_rv, 0, R.id.row_rl);
        Intent images = next(home);
        assertEquals(ImageDirectoryActivity.class.getName(), images.getComponent().getClassName());
        // The tile passes its label as the selected_category extra.
        assertEquals("Images", images.getStringExtra("selected_category"));

        ((ViewGroup) home.findViewById(R.id.card_ll)).getChildAt(0).performClick();
        Intent browser = next(home);
        assertEquals(SDCardListActivity.class.getName(), browser.getComponent().getClassName());
        // Tapping the storage row browses that volume's own folder.
        assertEquals("external-files", new File(browser.getStringExtra("folder_path")).getName());
    }

    private int bar(CategoryItemsActivity home, int row) {
        return ((ProgressBar) ((ViewGroup) home.findViewById(R.id.card_ll)).getChildAt(row).findViewById(R.id.pb)).getProgress();
    }

    @Test
    public void eachStorageBarFillsToItsOwnVolumesShareAndAnEmptyVolumeShowsNothingUsed() throws Exception {
        // The first external volume gets 400 blocks with 300 available, 25 percent used, while /
        // keeps 75 percent from the base; each bar must show its own share.
        String volume = CategoryItemsActivity.getExtSdCardPathsForActivity(app)[0];
        ShadowStatFs.registerStats(volume, 400, 300, 300);
        CategoryItemsActivity.rootMode = true;
        CategoryItemsActivity home = home();
        // The bars settle after the screen opens, so the loop waits up to 5 seconds for row 1, and
        // a last pause lets row 0 settle too.
        for (int i = 0; i < 500 && bar(home, 1) < 75; i++) {
            Thread.sleep(10);
            idle();
        }
        Thread.sleep(100);
        idle();
        assertEquals(25, bar(home, 0));
        assertEquals(75, bar(home, 1));

        CategoryItemsActivity.rootMode = false;
        // An empty volume reports 0 of 0, and the screen must show zero sizes and an empty bar
        // rather than divide by the zero total.
        ShadowStatFs.registerStats(volume, 0, 0, 0);
        home = home();
        assertEquals(Formatter.formatFileSize(home, 0) + "/" + Formatter.formatFileSize(home, 0),
                storageText(home, 0, R.id.storage_space_tv).getText().toString());
        assertEquals(0, bar(home, 0));
    }

    @Test
    public void moreAppsFallsBackToTheWebAndPrivacyOpensItsLink() {
        CategoryItemsActivity home = home();

        home.findViewById(R.id.more_apps_tv).performClick();
        // The first choice is the store app's market link.
        assertEquals("market", next(home).getData().getScheme());

        // No store app: the market intent finds no activity, so the web page opens instead.
        Intent web = new Intent(Intent.ACTION_VIEW,
                Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(home.getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checks on, an intent that nothing resolves fails to start. The market link
        // fails, and the web page, which the browser entry resolves, opens instead.
        shadowOf(app).checkActivities(true);
        home.findViewById(R.id.more_apps_tv).performClick();
        assertEquals(web.getData(), next(home).getData());

        // Checks are turned off again so the privacy link starts without a resolver.
        shadowOf(app).checkActivities(false);
        home.findViewById(R.id.privacy_tv).performClick();
        Intent privacy = next(home);
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(home.getString(R.string.privacy_link), privacy.getDataString());
    }

    @Test
    public void storageListLabelsRootAndSkipsWhatCannotBeListed() throws Exception {
        CategoryItemsActivity.rootMode = true;
        CategoryItemsActivity home = home();

        // Root mode adds a second row, labelled rootdirectory, for /.
        assertEquals(2, ((ViewGroup) home.findViewById(R.id.card_ll)).getChildCount());
        assertEquals("rootdirectory", storageText(home, 1, R.id.storage_tv).getText().toString());
        assertTrue(home.getStorageDirectories().contains("/"));

        File plainFile = file(root, "plain.txt");
        // A plain file and a missing path both cannot be listed; only a real folder can.
        assertFalse(CategoryItemsActivity.canListFiles(plainFile));
        assertFalse(CategoryItemsActivity.canListFiles(new File(root, "missing")));
        assertTrue(CategoryItemsActivity.canListFiles(root));
    }
}
