/*
 * Runs the launcher screen once against the machine's own disk and prints what it shows. Storage
 * stats are registered first. The screen is then built, its permission request is granted in the
 * shadow and answered as allowed, and queued work is run. Only after that are the title, tiles,
 * storage rows and footer texts read.
 */
package com.quaneria.filemanager;

import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneria.filemanager.categories.CategoryItemsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: Robolectric plays the device and opens the launcher screen, the user taps Allow,
 * and what the screen shows is printed. Run it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Robolectric's StatFs knows no disk: give it the real one that holds the storage.
        File storage = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        // Climbs from the app's external files folder to the ancestor named external-files, the
        // folder whose name the launcher's storage row shows.
        while (!storage.getName().equals("external-files")) {
            storage = storage.getParentFile();
        }
        // StatFs counts in blocks, so the byte sizes are divided by its block size and passed in
        // the order total, free, then usable space.
        ShadowStatFs.registerStats(storage, (int) (storage.getTotalSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getFreeSpace() / ShadowStatFs.BLOCK_SIZE),
                (int) (storage.getUsableSpace() / ShadowStatFs.BLOCK_SIZE));

        CategoryItemsActivity activity = Robolectric.buildActivity(CategoryItemsActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        // The shadow grant comes before the answer, so later permission checks agree with it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // Runs the work the granted answer queued, so the rows exist before they are read.
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("== " + ((TextView) activity.findViewById(R.id.title_tv)).getText() + " ==");
        RecyclerView tiles = activity.findViewById(R.id.category_rv);
        // Only tiles the RecyclerView has laid out as children are printed.
        for (int i = 0; i < tiles.getChildCount(); i++) {
            System.out.println("[tile] " + ((TextView) tiles.getChildAt(i).findViewById(R.id.category_name_tv)).getText());
        }
        ViewGroup rows = activity.findViewById(R.id.card_ll);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            System.out.println("[storage] " + ((TextView) row.findViewById(R.id.storage_tv)).getText()
                    + "  " + ((TextView) row.findViewById(R.id.storage_space_tv)).getText());
        }
        System.out.println(((TextView) activity.findViewById(R.id.more_apps_tv)).getText() + " | "
                + ((TextView) activity.findViewById(R.id.privacy_tv)).getText());
    }
}
