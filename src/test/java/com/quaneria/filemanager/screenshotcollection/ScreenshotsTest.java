/*
 * Checks the screenshots tile. Images are written into Pictures/Screenshots under the test root,
 * and row 5 of the home categories is tapped. The opened list must show only the images, in name
 * order with case ignored. Tapping a row must open the slideshow at that position, right_ib_1 must
 * switch to a grid, and right_ib_2 must start the slideshow from the first image.
 */
package com.quaneria.filemanager.screenshotcollection;

import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.categories.CategoryItemsActivity;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ScreenshotsTest extends ScreenTestBase {

    @Test
    public void screenshotsTileListsTheScreenshotsAndOpensTheSlideshow() throws Exception {
        File shots = new File(root, "Pictures/Screenshots");
        image(shots, "shot_2.png");
        image(shots, "Shot_1.png");
        // "log.txt" is absent from the expected rows, so only images are listed.
        file(shots, "log.txt");
        CategoryItemsActivity home = home();
        tap(home, R.id.category_rv, 5, R.id.row_rl);
        ScreenShotListActivity screenshots = open(next(home));

        // "Shot_1.png" was created second and is capitalised, yet it comes first, so the order is
        // by name with case ignored rather than by creation.
        assertEquals(Arrays.asList("Shot_1.png", "shot_2.png"), texts(screenshots, R.id.file_rv, R.id.file_name_tv));
        tap(screenshots, R.id.file_rv, 1, R.id.sub_file_row_rl);
        Intent slides = next(screenshots);
        assertEquals(ImageSlideActivity.class.getName(), slides.getComponent().getClassName());
        // The tapped row is "shot_2.png" at index 1, and that index becomes the slideshow's start
        // position.
        assertEquals(1, slides.getIntExtra("selected_pos", -1));

        screenshots.findViewById(R.id.right_ib_1).performClick();
        assertTrue(((RecyclerView) screenshots.findViewById(R.id.file_rv)).getLayoutManager() instanceof GridLayoutManager);
        screenshots.findViewById(R.id.right_ib_2).performClick();
        assertEquals(0, next(screenshots).getIntExtra("selected_pos", -1));
    }
}
