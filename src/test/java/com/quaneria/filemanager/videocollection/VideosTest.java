package com.quaneria.filemanager.videocollection;

import android.content.Intent;
import android.net.Uri;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.videocollection.videodirectory.VideoDirectoryActivity;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

public class VideosTest extends ScreenTestBase {

    @Test
    public void videoFoldersThenTheirVideosThenTheVideoOpens() throws Exception {
        File clip = file(root, "Movies/clip.mp4");
        file(root, "Movies/Trailer.avi");
        file(root, "Movies/poster.png");
        file(root, "Camera/old.3gp");
        grant();
        VideoDirectoryActivity folders = open(VideoDirectoryActivity.getIntent(app, "Videos"));

        assertEquals(Arrays.asList("Camera", "Movies"), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
        tap(folders, R.id.img_dir_rv, 1, R.id.sub_rl);
        VideoFileListActivity videos = open(next(folders));

        assertEquals(Arrays.asList("clip.mp4", "Trailer.avi"), texts(videos, R.id.file_rv, R.id.file_name_tv));
        tap(videos, R.id.file_rv, 0, R.id.sub_file_row_rl);
        Intent play = next(videos);
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        assertEquals(Uri.fromFile(clip), play.getData());
    }
}
