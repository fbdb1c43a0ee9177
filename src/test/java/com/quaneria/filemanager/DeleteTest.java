package com.quaneria.filemanager;

import android.app.Activity;
import android.content.Intent;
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
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class DeleteTest extends ScreenTestBase {

    private View shown(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        assertEquals(text, 1, found.size());
        return found.get(0);
    }

    @Test
    public void everyFileListDeletesTheSelectedRowsAndFiles() throws Exception {
        grant();
        String[] endings = {".png", ".png", ".mp4", ".mp3", ".pdf", ".txt"};
        for (int screen = 0; screen < endings.length; screen++) {
            File dir = new File(root, "list" + screen);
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
            Activity list = open(intents[screen]);
            List<String> before = texts(list, R.id.file_rv, R.id.file_name_tv);

            longPress(list, R.id.file_rv, 0, R.id.sub_file_row_rl);
            longPress(list, R.id.file_rv, 2, R.id.sub_file_row_rl);
            shown(list, "2 selected");
            shown(list, "Delete").performClick();
            idle();

            assertEquals(Collections.singletonList(before.get(1)), texts(list, R.id.file_rv, R.id.file_name_tv));
            assertFalse(new File(dir, before.get(0)).exists());
            assertTrue(new File(dir, before.get(1)).exists());
            assertFalse(new File(dir, before.get(2)).exists());
        }
    }

    @Test
    public void deleteRecursiveEmptiesFoldersAndNeedsThePermission() throws Exception {
        File inner = file(root, "tree/sub/inner.txt");
        File tree = new File(root, "tree");

        assertFalse(GlobalUtil.deleteRecursive(app, tree));
        assertTrue(inner.exists());

        grant();
        assertTrue(GlobalUtil.deleteRecursive(app, tree));
        assertFalse(tree.exists());
    }
}
