/*
 * Walks the audio flow end to end. Folders are found by a storage walk, a rescan rebuilds them, a
 * tap opens a folder's file list, and a tap on a file starts a player intent. A folder that does
 * not exist opens with an empty list.
 */
package com.quaneria.filemanager.audiocollection;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.ScreenTestBase;
import com.quaneria.filemanager.audiocollection.audiodirectory.AudioDirectoryActivity;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListActivity;

import org.junit.Test;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class AudioTest extends ScreenTestBase {

    @Test
    public void audioFoldersThenTheirFilesThenOneOpens() throws Exception {
        file(root, "Music/b.mp3");
        File song = file(root, "Music/A.wav");
        // A jpg beside the songs must not appear in the Music file list.
        file(root, "Music/cover.jpg");
        file(root, "Podcasts/talk.aac");
        grant();
        AudioDirectoryActivity folders = walked(open(AudioDirectoryActivity.getIntent(app, "Audio")));

        assertEquals(Arrays.asList("Music", "Podcasts"), texts(folders, R.id.img_dir_rv, R.id.folder_name_tv));
        // The rescan walks the storage off the main thread: the tap returns before the rows come back.
        folders.findViewById(R.id.click_btn).performClick();
        // Right after the tap the adapter is cleared and not yet replaced.
        assertNull(((RecyclerView) folders.findViewById(R.id.img_dir_rv)).getAdapter());
        assertEquals(Arrays.asList("Music", "Podcasts"), texts(walked(folders), R.id.img_dir_rv, R.id.folder_name_tv));
        tap(folders, R.id.img_dir_rv, 0, R.id.folder_name_tv);
        AudioFileListActivity files = open(next(folders));

        // A.wav before b.mp3 shows that the sort ignores case, and cover.jpg is left out.
        assertEquals(Arrays.asList("A.wav", "b.mp3"), texts(files, R.id.file_rv, R.id.file_name_tv));
        tap(files, R.id.file_rv, 0, R.id.sub_file_row_rl);
        Intent play = next(files);
        // A .wav file opens as audio/x-wav with its file URI.
        assertEquals("audio/x-wav", play.getType());
        assertEquals(Uri.fromFile(song), play.getData());

        AudioFileListActivity gone = open(AudioFileListActivity.getIntent(app, "Audio", root + "/Gone"));
        assertEquals(Collections.emptyList(), texts(gone, R.id.file_rv, R.id.file_name_tv));
    }
}
