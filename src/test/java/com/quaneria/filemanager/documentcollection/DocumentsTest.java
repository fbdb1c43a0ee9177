/*
 * Checks the document collection screen from end to end. Files are made in several folders under
 * the test storage root, permission is granted, and the screen opened for "Documents" is read
 * after walked. It must list only the document files from every folder, sorted by name with case
 * ignored, each with an icon for its type. Tapping a row must produce a view intent typed by the
 * file's extension.
 */
package com.quaneria.filemanager.documentcollection;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;

import org.junit.Test;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class DocumentsTest extends ScreenTestBase {

    @Test
    public void documentsFromEveryFolderSortedWithTypeIconsAndOpenByType() throws Exception {
        file(root, "Work/deep/b.docx");
        file(root, "Docs/A.pdf");
        file(root, "Docs/c.txt");
        // The .mp3 sits beside the documents, and its absence from the expected rows shows that
        // other file types are dropped.
        file(root, "Docs/song.mp3");
        grant();
        DocDirectoryActivity documents = walked(open(DocDirectoryActivity.getIntent(app, "Documents")));

        assertEquals("Documents", ((TextView) documents.findViewById(R.id.title_tv)).getText().toString());
        // "A.pdf" comes before "b.docx", so the sort ignores case. "b.docx" comes from
        // "Work/deep", so the scan goes into nested folders.
        assertEquals(Arrays.asList("A.pdf", "b.docx", "c.txt"), texts(documents, R.id.img_dir_rv, R.id.folder_name_tv));
        documents.findViewById(R.id.click_btn).performClick();
        // After a rescan the rows are still these three, not six, so a rescan replaces the list
        // rather than adding to it.
        assertEquals(Arrays.asList("A.pdf", "b.docx", "c.txt"), texts(walked(documents), R.id.img_dir_rv, R.id.folder_name_tv));
        int[] icons = {R.drawable.ic_document, R.drawable.ic_doc, R.drawable.ic_text};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = row(documents, R.id.img_dir_rv, i).findViewById(R.id.dir_iv);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }

        // Row 1 is "b.docx", so the intent must carry the Word mime type.
        tap(documents, R.id.img_dir_rv, 1, R.id.folder_name_tv);
        Intent view = next(documents);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/msword", view.getType());
    }
}
