/*
 * Pins the type rules behind opening files, choosing icons and sorting names. FileOpen.openFile
 * and GlobalUtil.openFile are each called on a bare Robolectric activity, and the intent they
 * start is read back through next, one call at a time. That way every assertion sees exactly the
 * intent its own call produced. Icons and comparators are checked as plain return values.
 */
package com.quaneria.filemanager;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.quaneria.filemanager.audiocollection.audiodirectory.AudioDirectoryModel;
import com.quaneria.filemanager.audiocollection.audiodirectory.SortAudioDirectoryPath;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListModel;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileSortBasedFilePath;
import com.quaneria.filemanager.documentcollection.DocDirectoryModel;
import com.quaneria.filemanager.documentcollection.SortDocDirectoryPath;
import com.quaneria.filemanager.downloadcollection.DownloadListModel;
import com.quaneria.filemanager.downloadcollection.SortBasedDownloadFilePath;
import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.files.SortBasedFilePath;
import com.quaneria.filemanager.imagecollection.imagedirectory.ImageDirectoryModel;
import com.quaneria.filemanager.imagecollection.imagedirectory.SortBasedDirectoryPath;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;
import com.quaneria.filemanager.videocollection.videodirectory.SortVideoDirectoryPath;
import com.quaneria.filemanager.videocollection.videodirectory.VideoDirectoryModel;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListModel;
import com.quaneria.filemanager.videocollection.videofile.VideoFileSortBasedFilePath;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules the screens rest on: which viewer and icon a name gets, and the name sort orders.
 */
public class FileTypesTest extends ScreenTestBase {

    // The screens open files from themselves, an Activity.
    private final Activity screen = Robolectric.buildActivity(Activity.class).get();

    /**
     * Returns the intent FileOpen started from the screen, or null when it started none.
     */
    private Intent opened(File file) throws Exception {
        FileOpen.openFile(screen, file);
        return next(screen);
    }

    @Test
    public void fileOpenTakesTheFirstExtensionFoundAnywhereInThePath() throws Exception {
        // The last case shows the rule: old.pdf.d/clip.mp4 contains .pdf before .mp4, so it opens
        // as a PDF although the file is a video. The files here are never created; only the name
        // decides.
        String[][] cases = {
                {"report.docx", "application/msword"}, {"talk.pptx", "application/vnd.ms-powerpoint"},
                {"sheet.xlsx", "application/vnd.ms-excel"}, {"pack.zip", "application/zip"},
                {"pack.rar", "application/x-rar-compressed"},
                {"letter.rtf", "application/rtf"}, {"song.aac", "audio/x-wav"}, {"anim.gif", "image/gif"},
                {"notes.txt", "text/plain"}, {"clip.mpeg", "video/*"}, {"data.bin", "*/*"},
                {"old.pdf.d/clip.mp4", "application/pdf"}};
        for (String[] c : cases) {
            File file = new File(root, c[0]);
            Intent intent = opened(file);
            assertEquals(c[0], c[1], intent.getType());
            assertEquals(Uri.fromFile(file), intent.getData());
            // Every opened file gets FLAG_ACTIVITY_NEW_TASK, and its data is the plain file URI of
            // that same file.
            assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        }

        // Images do not go to an outside viewer: a png opens the slide screen with a one-file list
        // under the file_list extra, and no second activity follows.
        Intent slides = opened(new File(root, "photo.png"));
        assertEquals(ImageSlideActivity.class.getName(), slides.getComponent().getClassName());
        assertEquals(1, ((ArrayList<?>) slides.getSerializableExtra("file_list")).size());
        assertNull(next(screen));
    }

    @Test
    public void globalOpenFileKnowsFewerTypesAndOpensNothingElse() {
        // GlobalUtil.openFile views audio and video but sends text with ACTION_EDIT.
        String[][] cases = {{"a.mp3", "audio/*", Intent.ACTION_VIEW}, {"a.3gp", "video/*", Intent.ACTION_VIEW},
                {"a.txt", "text/plain", Intent.ACTION_EDIT}};
        for (String[] c : cases) {
            GlobalUtil.openFile(screen, root + "/" + c[0]);
            Intent intent = next(screen);
            assertEquals(c[1], intent.getType());
            assertEquals(Uri.fromFile(new File(root, c[0])), intent.getData());
            assertEquals(c[2], intent.getAction());
        }
        // Upper-case PHOTO.JPG still reaches the slide screen, so this image check ignores case.
        GlobalUtil.openFile(screen, root + "/PHOTO.JPG");
        assertEquals(ImageSlideActivity.class.getName(),
                next(screen).getComponent().getClassName());
        // A pdf matches none of its types, and then no intent is started at all.
        GlobalUtil.openFile(screen, root + "/a.pdf");
        assertNull(next(screen));
    }

    @Test
    public void iconsGoByFolderThenCaseSensitiveEnding() {
        // The empty name makes the path root itself, which is a folder. a.TXT is not taken as text
        // because the ending check is case-sensitive, so it falls through to the default image.
        Object[][] cases = {{"", R.drawable.ic_folder}, {"a.txt", R.drawable.ic_text}, {"a.pdf", R.drawable.ic_pdf},
                {"a.docx", R.drawable.ic_doc}, {"a.ttf", R.drawable.ic_ttf}, {"a.aac", R.drawable.ic_music},
                {"a.3gp", R.drawable.ic_video}, {"a.html", R.drawable.ic_unknown_file},
                {"a.TXT", R.drawable.ic_default_image}};
        for (Object[] c : cases) {
            assertEquals((String) c[0], c[1], GlobalUtil.getImage(new File(root, (String) c[0]).getPath()));
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void everySortGoesByNameAloneIgnoringCase() {
        // Chosen so each wrong rule fails. By full path, /a/Beta would come first, and a
        // case-sensitive compare would also put it first, since B (66) sorts before a (97). Only
        // name alone with case ignored puts alpha first.
        String first = "/z/alpha", second = "/a/Beta";
        Object[][] cases = {
                {new SortBasedDirectoryPath(), new ImageDirectoryModel(first, ""), new ImageDirectoryModel(second, "")},
                {new SortBasedFilePath(), new FileListModel(first), new FileListModel(second)},
                {new SortVideoDirectoryPath(), new VideoDirectoryModel(first, ""), new VideoDirectoryModel(second, "")},
                {new VideoFileSortBasedFilePath(), new VideoFileListModel(first), new VideoFileListModel(second)},
                {new SortAudioDirectoryPath(), new AudioDirectoryModel(first, ""), new AudioDirectoryModel(second, "")},
                {new AudioFileSortBasedFilePath(), new AudioFileListModel(first), new AudioFileListModel(second)},
                {new SortBasedDownloadFilePath(), new DownloadListModel(first), new DownloadListModel(second)},
                {new SortDocDirectoryPath(), new DocDirectoryModel(first, ""), new DocDirectoryModel(second, "")}};
        for (Object[] c : cases) {
            // Every comparator here takes its own model type; the raw cast lets one loop drive all
            // eight pairs.
            Comparator<Object> sort = (Comparator<Object>) c[0];
            assertTrue(c[0].getClass().getSimpleName(), sort.compare(c[1], c[2]) < 0);
            // Both directions are checked, so a comparator that always answers negative still
            // fails.
            assertTrue(c[0].getClass().getSimpleName(), sort.compare(c[2], c[1]) > 0);
        }
    }
}
