/*
 * Exercises the three image screens in turn: the folder list built by scanning storage, the file
 * list of one folder, and the slideshow. Each test writes files under the test storage root and
 * opens an activity through its getIntent factory. It then checks the row texts, the intents each
 * screen hands to the next, and how the layout and pager react to buttons. The folder tests share
 * openFolders, and the rescan check reads rows through walked again after pressing the button.
 */
package com.quaneria.filemanager.imagecollection;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.imagecollection.files.FileListActivity;
import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.imagedirectory.ImageDirectoryActivity;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ImagesTest extends ScreenTestBase {

    /**
     * Grants permission before opening the folder screen for "Images", then passes it through
     * walked before any rows are read.
     */
    private ImageDirectoryActivity openFolders() throws Exception {
        grant();
        return walked(open(ImageDirectoryActivity.getIntent(app, "Images")));
    }

    @Test
    public void listsImageFoldersSortedAndRescanAddsNothingTwice() throws Exception {
        image(root, "Pictures/zoo/b.jpg");
        image(root, "Pictures/zoo/a.png");
        image(root, "DCIM/Camera/c.jpeg");
        // A folder that holds only a text file must not become a row.
        file(root, "Notes/readme.txt");
        ImageDirectoryActivity folders = openFolders();

        // Rows show only the folder's own name, so "Camera" appears rather than "DCIM/Camera".
        assertEquals(Arrays.asList("Camera", "zoo"), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
        // Each row shows the first image found in its folder.
        ImageView thumbnail = row(folders, R.id.img_dir_rv, 0).findViewById(R.id.dir_iv);
        idle();
        // The thumbnail is read after idle() and must no longer be the folder placeholder
        // resource.
        assertNotEquals(R.drawable.ic_folder, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
        folders.findViewById(R.id.click_btn).performClick();
        // A rescan must give the same two rows and no duplicates.
        assertEquals(Arrays.asList("Camera", "zoo"), texts(walked(folders), R.id.img_dir_rv, R.id.folder_name_tv));

        // Row 1 is "zoo". The intent must target the file list with the folder's full path and
        // pass the category name on.
        tap(folders, R.id.img_dir_rv, 1, R.id.sub_rl);
        Intent files = next(folders);
        assertEquals(FileListActivity.class.getName(), files.getComponent().getClassName());
        assertEquals(new File(root, "Pictures/zoo").getPath(), files.getStringExtra("folder_path"));
        assertEquals("Images", files.getStringExtra("selected_category"));

        // left_ib works as back: it finishes the folder screen.
        folders.findViewById(R.id.left_ib).performClick();
        assertTrue(folders.isFinishing());
    }

    @Test
    public void folderScanListsNestedFoldersOnceAndSkipsStickersAndOtherFiles() throws Exception {
        image(root, "DCIM/a.jpg");
        image(root, "DCIM/b.jpg");
        image(root, "DCIM/Trip/c.png");
        image(root, "Hike/stickers/s.png");
        image(root, "Upper/IMG.JPG");
        ImageDirectoryActivity folders = openFolders();

        // "DCIM" appears once despite holding two images, and the nested "Trip" is listed.
        // "stickers" is left out, and so is "Upper", whose only file ends in ".JPG" in capitals.
        assertEquals(Arrays.asList("DCIM", "Trip"), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
    }

    @Test
    public void folderScanOfStorageThatCannotBeListedShowsNothing() throws Exception {
        // With the root deleted it cannot be listed, and the scan must end with an empty list.
        root.delete();
        ImageDirectoryActivity folders = openFolders();

        assertEquals(Collections.emptyList(), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
    }

    @Test
    public void imageFilesSortTogglesAndOpenTheSlideshow() throws Exception {
        File dir = new File(root, "DCIM");
        image(dir, "b.png");
        image(dir, "A.jpg");
        image(dir, "c.jpeg");
        file(dir, "d.txt");
        grant();
        FileListActivity files = open(FileListActivity.getIntent(app, "Images", dir.getPath()));

        assertEquals("Images", ((TextView) files.findViewById(R.id.title_tv)).getText().toString());
        List<String> sorted = Arrays.asList("A.jpg", "b.png", "c.jpeg");
        // "d.txt" is dropped, and "A.jpg" leads, so files sort by name with case ignored.
        assertEquals(sorted, texts(files, R.id.file_rv, R.id.file_name_tv));

        // right_ib_1 toggles the layout: the first press switches to a grid with the same rows,
        // and the second press switches back.
        files.findViewById(R.id.right_ib_1).performClick();
        RecyclerView list = files.findViewById(R.id.file_rv);
        assertTrue(list.getLayoutManager() instanceof GridLayoutManager);
        assertEquals(sorted, texts(files, R.id.file_rv, R.id.file_name_tv));
        files.findViewById(R.id.right_ib_1).performClick();
        assertTrue(!(list.getLayoutManager() instanceof GridLayoutManager));

        tap(files, R.id.file_rv, 1, R.id.sub_file_row_rl);
        Intent slides = next(files);
        assertEquals(ImageSlideActivity.class.getName(), slides.getComponent().getClassName());
        // Row 1 is "b.png", so the slideshow starts at 1 and receives all three images, not only
        // the tapped one.
        assertEquals(1, slides.getIntExtra("selected_pos", -1));
        assertEquals(3, ((ArrayList<?>) slides.getSerializableExtra("file_list")).size());

        files.findViewById(R.id.right_ib_2).performClick();
        // right_ib_2 opens the slideshow from the first image.
        assertEquals(0, next(files).getIntExtra("selected_pos", -1));

        File noImages = file(root, "Notes/readme.txt").getParentFile();
        FileListActivity none = open(FileListActivity.getIntent(app, "Images", noImages.getPath()));
        // In a folder with no images the slideshow button still opens a slideshow, and that
        // slideshow has zero pages.
        none.findViewById(R.id.right_ib_2).performClick();
        ImageSlideActivity empty = open(next(none));
        assertEquals(0, ((ViewPager) empty.findViewById(R.id.view_pager)).getAdapter().getCount());
    }

    @Test
    public void slideshowShowsEveryImageFromTheChosenOne() throws Exception {
        ArrayList<FileListModel> images = new ArrayList<>();
        for (String name : new String[]{"a.png", "b.png", "c.png"}) {
            images.add(new FileListModel(image(root, name).getPath()));
        }
        // The slideshow is built directly from three FileListModel entries, with start position 1.
        ImageSlideActivity slideshow = open(ImageSlideActivity.getIntent(app, images, 1));

        ViewPager pager = slideshow.findViewById(R.id.view_pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Three children exist because the pager keeps one page on each side of item 1 under its
        // default offscreen limit, giving pages 0, 1 and 2.
        assertEquals(3, pager.getChildCount());
        for (int i = 0; i < pager.getChildCount(); i++) {
            Drawable shown = ((ImageView) pager.getChildAt(i)).getDrawable();
            // Each page's ImageView must hold a drawable.
            assertNotNull(shown);
        }
    }
}
