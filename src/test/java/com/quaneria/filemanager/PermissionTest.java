/*
 * Checks that every screen asks for storage access and acts on the answer. Each screen is opened
 * from its intent, and answer replays the request it made with a chosen result, as the system
 * dialog would deliver it. Refusal must show the permissions toast and leave the lists empty.
 * Allowing must fill the folder list once the off-thread walk finishes.
 */
package com.quaneria.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.quaneria.filemanager.audiocollection.audiodirectory.AudioDirectoryActivity;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListActivity;
import com.quaneria.filemanager.categories.CategoryItemsActivity;
import com.quaneria.filemanager.documentcollection.DocDirectoryActivity;
import com.quaneria.filemanager.downloadcollection.DownloadListActivity;
import com.quaneria.filemanager.imagecollection.files.FileListActivity;
import com.quaneria.filemanager.imagecollection.imagedirectory.ImageDirectoryActivity;
import com.quaneria.filemanager.screenshotcollection.ScreenShotListActivity;
import com.quaneria.filemanager.sdcardcollection.SDCardListActivity;
import com.quaneria.filemanager.videocollection.videodirectory.VideoDirectoryActivity;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class PermissionTest extends ScreenTestBase {

    /**
     * Reads the request the screen last made and feeds it back with the same result twice, then
     * runs pending main-thread work so the screen's reaction is visible.
     */
    private ShadowActivity.PermissionsRequest answer(Activity screen, int result) {
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{result, result});
        idle();
        return request;
    }

    @Test
    public void everyScreenAsksAndRefusedShowsWhyAndListsNothing() throws Exception {
        File dir = new File(root, "media");
        // One file of each listed kind, so any screen that did list would have something to show.
        for (String name : new String[]{"a.png", "a.mp4", "a.mp3", "a.pdf"}) {
            file(dir, name);
        }
        String folder = dir.getPath();
        Intent[] screens = {
                new Intent(app, CategoryItemsActivity.class),
                ImageDirectoryActivity.getIntent(app, "Images"),
                VideoDirectoryActivity.getIntent(app, "Videos"),
                AudioDirectoryActivity.getIntent(app, "Audio"),
                DocDirectoryActivity.getIntent(app, "Documents"),
                FileListActivity.getIntent(app, "Images", folder),
                ScreenShotListActivity.getIntent(app, "Screenshots", folder),
                VideoFileListActivity.getIntent(app, "Videos", folder),
                AudioFileListActivity.getIntent(app, "Audio", folder),
                DownloadListActivity.getIntent(app, "Downloads", folder),
                SDCardListActivity.getIntent(app, "Storage", folder)};
        // Toasts accumulate across the loop, so after screen i there are i + 1 of them, and the
        // latest carries the refusal text.
        for (int i = 0; i < screens.length; i++) {
            Activity screen = open(screens[i]);
            answer(screen, PackageManager.PERMISSION_DENIED);

            assertEquals(i + 1, ShadowToast.shownToastCount());
            assertEquals(app.getString(R.string.runtime_permissions_txt), ShadowToast.getTextOfLatestToast());
            // Index 0 is the home screen, whose storage rows stay empty. Indices 1 to 4 are the
            // folder screens on img_dir_rv and 5 to 10 the file lists on file_rv; on those, no
            // adapter means nothing was listed.
            if (i == 0) {
                assertEquals(0, ((ViewGroup) screen.findViewById(R.id.card_ll)).getChildCount());
            } else {
                RecyclerView list = screen.findViewById(i < 5 ? R.id.img_dir_rv : R.id.file_rv);
                assertEquals(null, list.getAdapter());
            }
        }
    }

    @Test
    public void allowingTheRequestListsTheFiles() throws Exception {
        file(root, "media/a.png");
        ImageDirectoryActivity folders = open(ImageDirectoryActivity.getIntent(app, "Images"));
        assertEquals(Collections.emptyList(), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));

        // Granting in the shadow first makes the permission checks that follow agree with the
        // granted answer.
        grant();
        answer(folders, PackageManager.PERMISSION_GRANTED);
        // media is the only folder holding an image, so it is the single row once walked has
        // waited for the storage walk.
        assertEquals(Collections.singletonList("media"), texts(walked(folders), R.id.img_dir_rv, R.id.folder_name_tv));
    }
}
