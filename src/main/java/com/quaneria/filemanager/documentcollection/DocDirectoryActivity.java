/*
 * Finds document files anywhere under external storage, lists them by file name and opens files on
 * tap. onPostCreate builds the views and adapter, then scans at once below Lollipop or after the
 * storage permissions are granted. scanStorage walks the tree recursively on a worker thread into
 * mDirArrList. Then, on the main thread, it sorts that list and hands the same list to the
 * adapter. A row tap returns through selectPos with an index into that list.
 */
package com.quaneria.filemanager.documentcollection;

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

import com.quaneria.filemanager.FileOpen;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.audiocollection.audiofile.AudioFileListActivity;
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class DocDirectoryActivity extends RuntimePermissionsActivity implements View.OnClickListener, imgDirSelectionInterface{
    private Context mContext;
    private static final int REQUEST_PERMISSIONS = 20;
    private MainHolder mMainHolder;
    private ArrayList<DocDirectoryModel> mDirArrList;
    private DocDirListAdapter mDocDirAdapter;
    /**
     * Root of the scan, filled in onCreate before onPostCreate can start one.
     */
    private String SDCARD_PATH = "";
    private boolean isList = true;
    private String mSelectedCategory = "";
    private final String[] mStoragePermission = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
    boolean isPathExist = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_activity);
        SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // controlInitialization comes first because both the direct scan and the permission grant
        // lead to scanStorage, which needs the holder, list and adapter it creates.
        controlInitialization();
        // From API 21 up, the scan is left to onPermissionsGranted after the storage permissions
        // are requested.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanStorage();
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
    }

    private void controlInitialization() {
        // The category is null when the intent lacks the extra; it is only passed on to
        // AudioFileListActivity.
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        this.mContext = this;
        mDirArrList = new ArrayList<>();
        mMainHolder = new MainHolder(findViewById(R.id.top_conainer_rl), this);
        mDocDirAdapter = new DocDirListAdapter(this, this);
    }

    /**
     * Builds the intent that opens this screen, under the same extra key that
     * controlInitialization reads.
     */
    public static Intent getIntent(Context context, String category) {
        Intent intent = new Intent(context, DocDirectoryActivity.class);
        intent.putExtra("selected_category", category);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ib:
                finish();
                break;
            case R.id.click_btn:
                // The scan button rescans only when the permissions are already held; otherwise it
                // asks for them again and leaves the scan to the grant callback.
                if (checkPermission(this, mStoragePermission)) {
                    scanStorage();
                } else {
                    super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
                }
                break;
        }
    }

    /**
     * Recursively appends every document file below the folder to mDirArrList, depth first, on the
     * scan thread; the main thread reads the list only after the walk ends.
     */
    private void createGridItems(final String folder) {
        final File directory = new File(folder);
        final File[] files = directory.listFiles(new FileLevelFilter());
        // Unreadable directories give no listing
        if (files == null) {
            return;
        }

        for (final File file : files) {
            Log.v("main", "ppp checkfile: " + file.getAbsolutePath());
            // A directory is descended only when its filtered listing is non-empty, so an empty or
            // unreadable one goes on to the DocFileFilter test. Nothing under a path containing
            // "Hike/stickers" is walked.
            if (file.isDirectory() && file.listFiles(new FileLevelFilter()) != null
                    && file.listFiles(new FileLevelFilter()).length > 0) {
                Log.v("imgDir", "directy: " + file.getAbsolutePath());
                if (!file.getAbsolutePath().contains("Hike/stickers")) {
                    createGridItems(file.getAbsolutePath());
                }
            } else if (new DocFileFilter().accept(file)) {
                isPathExist = false;
                // Both model fields get the file's own absolute path.
                mDirArrList.add(new DocDirectoryModel(file.getAbsolutePath(), file.getAbsolutePath()));
                Log.v("imgDir", "image: " + file.getAbsolutePath() + " isPath: " + isPathExist + " file.getParentFile().toString(): " + file.getParentFile().toString());
            } else {
                Log.v("imgDir", "does not conain any image " + file.getAbsolutePath());
            }
        }
    }

    private void setData() {
        // Sorting before setList and setAdapter means the rows appear in name order from the first
        // bind, and the adapter never counts a missing list.
        Collections.sort(mDirArrList, new SortDocDirectoryPath());
        mDocDirAdapter.setList(mDirArrList);
        mMainHolder.mImgDirRv.setAdapter(mDocDirAdapter);
    }

    /**
     * Walks the storage afresh on a worker thread, so a full tree does not hold up the screen,
     * and shows what it found on the main thread. Meanwhile the rows are down, since the walk
     * fills their list, and the scan button waits, so that no two walks share it.
     */
    private void scanStorage() {
        mMainHolder.mButton.setEnabled(false);
        mMainHolder.mImgDirRv.setAdapter(null);
        mDirArrList.clear();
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

    @Override
    public void onPermissionsGranted(int requestCode) {
        scanStorage();
    }

    @Override
    public void selectPos(int pos) {
        // pos indexes mDirArrList in its sorted order, the same list the adapter shows.
        File file = new File(mDirArrList.get(pos).DirectoryPath);

        // A regular file is opened, and an IOException is only printed. Any other path, including
        // one removed since the scan, starts AudioFileListActivity with the category and that
        // path.
        if(file.isFile()){
            try {
                FileOpen.openFile(this,new File(mDirArrList.get(pos).DirectoryPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else{
            startActivity(AudioFileListActivity.getIntent(mContext,mSelectedCategory,mDirArrList.get(pos).DirectoryPath));
        }
    }

    /**
     * Lets through directories, so the walk can descend, and the files that isDocFile accepts by
     * absolute path.
     */
    private class FileLevelFilter implements FileFilter {
        @Override
        public boolean accept(final File file) {
            return file.isDirectory() || isDocFile(file.getAbsolutePath());
        }
    }


    /**
     * Binds the screen's views and must be built after setContentView. It makes the toolbar the
     * action bar showing only its custom title, lays rows out as a vertical list and routes button
     * taps to the activity.
     */
    class MainHolder {
        private Button mListGridBtn, mButton;
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView mImgDirRv;
        private Toolbar mToolbar;
        private ImageView mLeftIb, mRightIb;
        private TextView mTitleTv;

        private MainHolder(View mainContainer, View.OnClickListener listener) {
            mListGridBtn = mainContainer.findViewById(R.id.list_grid_btn);
            mButton = mainContainer.findViewById(R.id.click_btn);
            mImgDirRv = mainContainer.findViewById(R.id.img_dir_rv);
            mToolbar = mainContainer.findViewById(R.id.tool_bar_layout);
            mLeftIb = mainContainer.findViewById(R.id.left_ib);
            mRightIb = mainContainer.findViewById(R.id.right_ib_1);

            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mImgDirRv.setLayoutManager(mLayoutManager);
            mImgDirRv.setItemAnimator(new DefaultItemAnimator());

            mButton.setOnClickListener(listener);
            mListGridBtn.setOnClickListener(listener);
            mTitleTv.setText(getAppString(R.string.category_document));
            mRightIb.setImageResource(R.drawable.ic_launcher);
            // The right button keeps a listener but starts hidden.
            mRightIb.setVisibility(View.INVISIBLE);
            mRightIb.setOnClickListener(listener);
            mLeftIb.setOnClickListener(listener);
        }
    }
}
