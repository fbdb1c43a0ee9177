/*
 * Checks the downloads tile on the home screen. Tapping category row 3 yields an intent whose
 * "folder_path" extra names the folder to list. The test writes files there and opens the list
 * from that same intent. The list must show only the top-level files and open a tapped file with a
 * view intent typed by its extension.
 */
package com.quaneria.filemanager.downloadcollection;

import android.content.Intent;
import android.net.Uri;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.categories.CategoryItemsActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class DownloadsTest extends ScreenTestBase {

    @Test
    public void downloadsTileListsTheFilesAndOpensOneByType() throws Exception {
        CategoryItemsActivity home = home();
        tap(home, R.id.category_rv, 3, R.id.row_rl);
        Intent intent = next(home);
        // The folder is taken from the intent, so the files are created exactly where the list
        // will look.
        File downloads = new File(intent.getStringExtra("folder_path"));
        File report = file(downloads, "report.pdf");
        file(downloads, "Song.mp3");
        // "inner.txt" is missing from the expected rows, so subfolders are neither listed nor
        // walked.
        file(downloads, "folder/inner.txt");
        DownloadListActivity list = open(intent);

        // "report.pdf" comes before "Song.mp3" although 'S' sorts before 'r' by code point, so the
        // order ignores case.
        assertEquals(Arrays.asList("report.pdf", "Song.mp3"), texts(list, R.id.file_rv, R.id.file_name_tv));
        tap(list, R.id.file_rv, 0, R.id.sub_file_row_rl);
        Intent view = next(list);
        assertEquals("application/pdf", view.getType());
        // The intent data must be the file URI of the exact file in row 0.
        assertEquals(Uri.fromFile(report), view.getData());
    }
}
