/*
 * Finds folders on external storage that hold audio files and lists them; tapping one opens
 * AudioFileListActivity for that folder with the category received in the launch intent. After
 * onPostCreate builds the views and adapter, a scan starts at once below Lollipop or after storage
 * permissions are granted, and the scan button repeats it. Each scan walks the tree on a worker
 * thread with createGridItems, adding to mDirArrList, then sorts the list and attaches the adapter
 * on the main thread. The list is never cleared, so later scans only add folders not yet listed.
 */
package com.quaneria.filemanager.audiocollection.audiodirectory;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListActivity;
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class AudioDirectoryActivity extends RuntimePermissionsActivity implements View.OnClickListener, imgDirSelectionInterface {

    /**
     * Request code passed with the storage permission request.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private MainHolder mMainHolder;
    private Context mContext;
    private AudioDirListAdapter mAudioDirAdapter;
    private ArrayList<AudioDirectoryModel> mDirArrList;
    /**
     * Root of the scan, filled in onCreate before any scan can start.
     */
    private String SDCARD_PATH = "";
    private boolean isList = true;
    private String mSelectedCategory = "";

    /**
     * Lets through folders, so the walk can descend, and files that isAudioFile accepts;
     * everything else is dropped from listings.
     */
    private class FileLevelFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            if (pathname.isDirectory()) {
                return true;
            } else if (isAudioFile(pathname.getAbsolutePath())) {
                return true;
            }
            return false;
        }
    }

    private final String[] mStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Binds the views under the top container, installs the toolbar as the action bar with its
     * custom title, and sets up a vertical list.
     */
    class MainHolder {
        private RecyclerView mImgDirRv;
        private Toolbar mToolbar;
        private ImageView mLeftIb, mRightIb;
        private TextView mTitleTv;
        private Button mButton;
        private Button mListGridBtn;
        private RecyclerView.LayoutManager mLayoutManager;

        private MainHolder(View view, View.OnClickListener listener) {
            mListGridBtn=view.findViewById(R.id.list_grid_btn);
            mButton = view.findViewById(R.id.click_btn);
            mImgDirRv = view.findViewById(R.id.img_dir_rv);

            mToolbar = view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager=new LinearLayoutManager(getApplicationContext());
            mImgDirRv.setLayoutManager(mLayoutManager);
            mImgDirRv.setItemAnimator(new DefaultItemAnimator());

            mButton.setOnClickListener(listener);
            mListGridBtn.setOnClickListener(listener);

            mTitleTv.setText(getAppString(R.string.category_audio));
            mRightIb.setImageResource(R.drawable.ic_launcher);
            mRightIb.setVisibility(View.INVISIBLE);
            mRightIb.setOnClickListener(listener);

            mLeftIb.setOnClickListener(listener);

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_activity);

        SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Views and adapter must exist before any scan, since scanStorage and setData use them.
        controlInitialization();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanStorage();
        } else {
            // The base class handles the request; the scan then starts from onPermissionsGranted.
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
    }

    private void controlInitialization() {
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mContext = this;
        mDirArrList = new ArrayList<>();
        mMainHolder = new MainHolder(findViewById(R.id.top_conainer_rl), this);
        mAudioDirAdapter = new AudioDirListAdapter(this, this);
    }

    /**
     * Builds the launch intent; the "selected_category" extra is read back in
     * controlInitialization and passed on when a folder is opened.
     */
    public static Intent getIntent(Context context, String selectCategory) {
        Intent intent = new Intent(context, AudioDirectoryActivity.class);
        intent.putExtra("selected_category", selectCategory);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ib:
                finish();
                break;

            case R.id.click_btn:
                // Rescans on demand, asking again first if checkPermission reports the permissions
                // missing.
                if (!checkPermission(AudioDirectoryActivity.this, mStoragePermission)) {
                    requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
                } else {
                    scanStorage();
                }

                break;
        }
    }

    /**
     * Shared across all levels of the recursive walk and reset before each lookup, so it carries
     * only the latest search's result.
     */
    boolean isPathExist = false;

    /**
     * Walks directoryPath depth first on the worker thread. A subfolder is entered only when its
     * own filtered listing is non-empty, and paths containing the excluded segment are skipped. A
     * file that AudioFileFilter accepts adds its parent folder once: with a.mp3 and b.mp3 in
     * /sdcard/Music, the first one met adds ("/sdcard/Music", ".../a.mp3") and the second finds
     * that folder already listed.
     */
    private void createGridItems(String directoryPath) {
        File originalFile = new File(directoryPath);
        File[] files = originalFile.listFiles(new FileLevelFilter());
        // Folders that cannot be listed give null and are passed over.
        if (files == null) {
            return;
        }
        for (File filecheck : files) {
            Log.v("main", "ppp checkfile: " + filecheck.getAbsolutePath());
            if (filecheck.isDirectory() && filecheck.listFiles(new FileLevelFilter()) != null
                    && filecheck.listFiles(new FileLevelFilter()).length > 0) {
                Log.v("imgDir", "directy: " + filecheck.getAbsolutePath());
                if (!filecheck.getAbsolutePath().contains("Hike/stickers")) {
                    createGridItems(filecheck.getAbsolutePath());
                }
            } else if (new AudioFileFilter().accept(filecheck)) {
                isPathExist = false;
                for (AudioDirectoryModel model : mDirArrList) {
                    // Also matches entries from an earlier scan, which keeps rescans from adding
                    // duplicate rows.
                    if (model.DirectoryPath.endsWith(filecheck.getParentFile().toString())) {
                        isPathExist = true;
                        break;
                    }
                }

                Log.v("imgDir", "image: " + filecheck.getAbsolutePath() + " isPath: " + isPathExist + " file.getParentFile().toString(): " + filecheck.getParentFile().toString());

                if (!isPathExist) {
                    mDirArrList.add(new AudioDirectoryModel(filecheck.getParentFile().toString(), filecheck.getAbsolutePath()));
                }
            } else {
                Log.v("imgDir", "does not conain any image " + filecheck.getAbsolutePath());
            }
        }
    }

    /**
     * Runs on the main thread after a walk; sorting before the adapter gets the list keeps row
     * positions equal to the list indexes selectPos uses.
     */
    private void setData() {
        Collections.sort(mDirArrList, new SortAudioDirectoryPath());
        mAudioDirAdapter.setList(mDirArrList);
        mMainHolder.mImgDirRv.setAdapter(mAudioDirAdapter);
    }

    /**
     * Walks the storage on a worker thread, so a full tree does not hold up the screen, and shows
     * what it found on the main thread. Meanwhile the rows are down, since the walk adds to their
     * list, and the scan button waits, so that no two walks share it.
     */
    private void scanStorage() {
        mMainHolder.mButton.setEnabled(false);
        mMainHolder.mImgDirRv.setAdapter(null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                createGridItems(SDCARD_PATH);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setData();
                        mMainHolder.mButton.setEnabled(true);
                    }
                });
            }
        }).start();
    }

    /**
     * Entry point for the scan after the permission request made in onPostCreate or onClick.
     */
    @Override
    public void onPermissionsGranted(int requestCode) {
        scanStorage();
    }

    @Override
    public void selectPos(int pos) {
        // pos indexes the same sorted list the adapter shows, so the opened folder is the tapped
        // row's.
        startActivity(AudioFileListActivity.getIntent(mContext, mSelectedCategory, mDirArrList.get(pos).DirectoryPath));
    }
}
