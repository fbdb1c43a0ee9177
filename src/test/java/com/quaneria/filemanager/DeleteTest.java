/*
 * Checks the selection mode that the six file lists share, and GlobalUtil.deleteRecursive on a
 * real folder tree. Each list test fills a fresh folder with three files for one screen and opens
 * it. It drives rows by long press, tap and back key through the ScreenTestBase helpers, then
 * compares the row names and the files on disk before and after.
 */
package com.quaneria.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListActivity;
import com.quaneria.filemanager.downloadcollection.DownloadListActivity;
import com.quaneria.filemanager.imagecollection.files.FileListActivity;
import com.quaneria.filemanager.screenshotcollection.ScreenShotListActivity;
import com.quaneria.filemanager.sdcardcollection.SDCardListActivity;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class DeleteTest extends ScreenTestBase {

    /**
     * Collects every view showing the text and fails unless there is exactly one, which it returns
     * for clicking or as proof that the label is up.
     */
    private View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    /** The six file lists, each opened on its own folder of files a, b and c. */
    private Activity openList(int screen, String folder) throws Exception {
        // Indexed by screen: the images and screenshots lists both take .png, so screens 0 and 1
        // each get a.png, b.png and c.png.
        String[] endings = {".png", ".png", ".mp4", ".mp3", ".pdf", ".txt"};
        File dir = new File(root, folder + screen);
        for (String name : new String[]{"a", "b", "c"}) {
            file(dir, name + endings[screen]);
        }
        Intent[] intents = {
                FileListActivity.getIntent(app, "Images", dir.getPath()),
                ScreenShotListActivity.getIntent(app, "Screenshots", dir.getPath()),
                VideoFileListActivity.getIntent(app, "Videos", dir.getPath()),
                AudioFileListActivity.getIntent(app, "Audio", dir.getPath()),
                DownloadListActivity.getIntent(app, "Downloads", dir.getPath()),
                SDCardListActivity.getIntent(app, "Storage", dir.getPath())};
        return open(intents[screen]);
    }

    @Test
    public void everyFileListDeletesTheSelectedRowsAndFiles() throws Exception {
        grant();
        for (int screen = 0; screen < 6; screen++) {
            Activity list = openList(screen, "list");
            File dir = new File(root, "list" + screen);
            List<String> before = texts(list, R.id.file_rv, R.id.file_name_tv);

            // Long-pressing rows 0 and 2 leaves the middle row out, so afterwards exactly one row
            // and one file remain.
            longPress(list, R.id.file_rv, 0, R.id.sub_file_row_rl);
            longPress(list, R.id.file_rv, 2, R.id.sub_file_row_rl);
            shown(list, "2 selected");
            shown(list, "Delete").performClick();
            idle();

            // Both the list and the disk must lose rows 0 and 2; only the middle name,
            // before.get(1), survives.
            assertEquals(Collections.singletonList(before.get(1)), texts(list, R.id.file_rv, R.id.file_name_tv));
            assertFalse(new File(dir, before.get(0)).exists());
            assertTrue(new File(dir, before.get(1)).exists());
            assertFalse(new File(dir, before.get(2)).exists());
        }
    }

    @Test
    public void tapsWhileSelectingToggleRowsOpenNothingAndBackDropsTheSelection() throws Exception {
        grant();
        for (int screen = 0; screen < 6; screen++) {
            Activity list = openList(screen, "pick");
            List<String> before = texts(list, R.id.file_rv, R.id.file_name_tv);

            longPress(list, R.id.file_rv, 0, R.id.sub_file_row_rl);
            // Once a long press has started selecting, a plain tap adds row 2 to the selection
            // instead of opening it, which the null next intent confirms.
            tap(list, R.id.file_rv, 2, R.id.sub_file_row_rl);
            shown(list, "2 selected");
            assertNull(next(list));
            // Back is sent as a full down and up press, and it must drop both selected rows.
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle();

            // A fresh long press then counts only row 1, which proves the back key cleared rows 0
            // and 2; deleting row 1 leaves the outer two.
            longPress(list, R.id.file_rv, 1, R.id.sub_file_row_rl);
            shown(list, "1 selected");
            shown(list, "Delete").performClick();
            idle();
            assertEquals(Arrays.asList(before.get(0), before.get(2)), texts(list, R.id.file_rv, R.id.file_name_tv));
        }
    }

    @Test
    public void deleteRecursiveEmptiesFoldersAndNeedsThePermission() throws Exception {
        File inner = file(root, "tree/sub/inner.txt");
        File tree = new File(root, "tree");

        // Without the storage permission the call returns false and the nested file stays in
        // place.
        assertFalse(GlobalUtil.deleteRecursive(app, tree));
        assertTrue(inner.exists());

        grant();
        assertTrue(GlobalUtil.deleteRecursive(app, tree));
        assertFalse(tree.exists());
    }
}
