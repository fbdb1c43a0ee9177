/*
 * Drives the storage browser opened from the first storage card on the home screen. The intent's
 * "folder_path" extra gives the top folder, and the test creates files there before opening the
 * browser. The browser must list a folder's children, go into a folder when it is tapped, and keep
 * a row of crumbs in path_ll that jumps back up. Tapping a file must open it with a typed view
 * intent. The helpers all read from the browser field, which each open replaces.
 */
package com.quaneria.filemanager.sdcardcollection;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.categories.CategoryItemsActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class StorageBrowserTest extends ScreenTestBase {

    /**
     * Reassigned by every open. rows, tapRow and crumbs always act on the current browser.
     */
    private SDCardListActivity browser;

    private List<String> rows() {
        return texts(browser, R.id.file_rv, R.id.file_name_tv);
    }

    private void tapRow(String name) {
        // Rows are found by name because their order is never asserted. A missing name gives index
        // -1.
        tap(browser, R.id.file_rv, rows().indexOf(name), R.id.sub_file_row_rl);
    }

    private ViewGroup crumbs() {
        return browser.findViewById(R.id.path_ll);
    }

    private void assertRows(String... names) {
        // Comparing as sets makes the check ignore row order.
        assertEquals(new HashSet<>(Arrays.asList(names)), new HashSet<>(rows()));
    }

    @Test
    public void storageRowOpensTheBrowserThatWalksInAndBackByCrumbsAndOpensFiles() throws Exception {
        CategoryItemsActivity home = home();
        ((ViewGroup) home.findViewById(R.id.card_ll)).getChildAt(0).performClick();
        Intent intent = next(home);
        File top = new File(intent.getStringExtra("folder_path"));
        file(top, "DCIM/Camera/pic.bmp");
        File note = file(top, "DCIM/note.txt");
        file(top, "top.bin");
        browser = open(intent);

        assertEquals("external-files", ((TextView) browser.findViewById(R.id.title_tv)).getText().toString());
        // "Android" was not created by the test, yet it is listed, so the top folder already holds
        // it.
        assertRows("Android", "DCIM", "top.bin");
        tapRow("DCIM");
        assertRows("Camera", "note.txt");
        tapRow("Camera");
        assertRows("pic.bmp");
        // The crumb count grows 1, 3, 5 as levels are added, with names at even positions, so
        // index 4 is the deepest name, "Camera".
        assertEquals(5, crumbs().getChildCount());
        assertEquals("Camera", ((TextView) crumbs().getChildAt(4)).getText().toString());

        // Crumb 2 is "DCIM": clicking it goes back to that folder and trims the crumbs to 3. Crumb
        // 0 later returns to the top and leaves 1.
        crumbs().getChildAt(2).performClick();
        assertRows("Camera", "note.txt");
        assertEquals(3, crumbs().getChildCount());
        tapRow("Camera");
        assertEquals("Camera", ((TextView) crumbs().getChildAt(4)).getText().toString());
        crumbs().getChildAt(0).performClick();
        assertRows("Android", "DCIM", "top.bin");
        assertEquals(1, crumbs().getChildCount());

        tapRow("DCIM");
        tapRow("note.txt");
        Intent view = next(browser);
        assertEquals("text/plain", view.getType());
        // The file is compared by the URI's path, not by the whole URI.
        assertEquals(note.getPath(), view.getData().getPath());

        browser = open(SDCardListActivity.getIntent(app, "Storage", new File(top, "Gone").getPath()));
        // A folder that does not exist gives an empty list.
        assertEquals(Collections.emptyList(), rows());
    }
}
