/*
 * Follows the video flow from folders to playback. Files are written in two folders, and the
 * "Videos" folder screen is opened and read after walked. It must list only folders that hold
 * videos and rescan without duplicating them. The chosen folder's list must show only its videos
 * and play a tapped one through a view intent with a generic video type. A folder path that does
 * not exist must give an empty list.
 */
package com.quaneria.filemanager.videocollection;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.videocollection.videodirectory.VideoDirectoryActivity;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class VideosTest extends ScreenTestBase {

    @Test
    public void videoFoldersThenTheirVideosThenTheVideoOpens() throws Exception {
        File clip = file(root, "Movies/clip.mp4");
        file(root, "Movies/Trailer.avi");
        file(root, "Movies/poster.png");
        // Camera holds only a .3gp file, and it is still listed as a video folder.
        file(root, "Camera/old.3gp");
        grant();
        VideoDirectoryActivity folders = walked(open(VideoDirectoryActivity.getIntent(app, "Videos")));

        assertEquals(Arrays.asList("Camera", "Movies"), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
        // The rescan walks the storage off the main thread: the tap returns before the rows come back.
        folders.findViewById(R.id.click_btn).performClick();
        // Right after the tap the adapter is null, so the rows can only be read once walked has
        // waited for the scan.
        assertNull(((RecyclerView) folders.findViewById(R.id.img_dir_rv)).getAdapter());
        assertEquals(Arrays.asList("Camera", "Movies"), texts(walked(folders), R.id.img_dir_rv, R.id.folder_name_tv));
        // Row 1 is "Movies".
        tap(folders, R.id.img_dir_rv, 1, R.id.sub_rl);
        VideoFileListActivity videos = open(next(folders));

        // "poster.png" is dropped, and "clip.mp4" comes before "Trailer.avi" because case is
        // ignored.
        assertEquals(Arrays.asList("clip.mp4", "Trailer.avi"), texts(videos, R.id.file_rv, R.id.file_name_tv));
        tap(videos, R.id.file_rv, 0, R.id.sub_file_row_rl);
        Intent play = next(videos);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(clip), play.getData());

        // The path is joined as a plain string, and a folder that does not exist yields no rows.
        VideoFileListActivity gone = open(VideoFileListActivity.getIntent(app, "Videos", root + "/Gone"));
        assertEquals(Collections.emptyList(), texts(gone, R.id.file_rv, R.id.file_name_tv));
    }
}
