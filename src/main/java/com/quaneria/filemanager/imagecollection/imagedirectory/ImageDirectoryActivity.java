/*
 * Finds every folder on external storage that directly holds a .jpg, .png or .jpeg file and lists
 * those folders by name; a tap opens FileListActivity for that folder. onCreate resolves the
 * storage root, and onPostCreate builds the views and adapter. It then scans at once below
 * Lollipop, or asks for storage permissions, whose grant callback starts the scan; the scan button
 * makes the same check. scanStorage runs createGridItems on a worker thread, which fills
 * mDirArrList with one ImageDirectoryModel per folder. setData then sorts that list and hands it
 * to the adapter on the main thread. The adapter rows and selectPos share mDirArrList, so a row
 * position is an index into it.
 */
package com.quaneria.filemanager.imagecollection.imagedirectory;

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
import com.quaneria.filemanager.imagecollection.files.FileListActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class ImageDirectoryActivity extends RuntimePermissionsActivity implements View.OnClickListener, imgDirSelectionInterface{

    private Context mContext;
    /**
     * Filled in onCreate with the external storage root; every scan starts here.
     */
    private String SDCARD_PATH = "";
    private MainHolder mMainHolder;
    private ImageDirListAdapter mImgDirAdapter;
    private ArrayList<ImageDirectoryModel> mDirArrList;
    /**
     * Request code passed to requestAppPermissions; onPermissionsGranted does not check it.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private boolean isList=true;
    private String mSelectedCategory="";
    private final String[] mStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Scratch flag for createGridItems, written on the worker thread and reset before each image's
     * duplicate check.
     */
    boolean isPathExist=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_activity);
        SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must come before any scan, since scanStorage uses mMainHolder, the adapter and
        // mDirArrList created here.
        controlInitialization();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanStorage();
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt,
                    REQUEST_PERMISSIONS);
        }
    }

    private void controlInitialization(){
        // Null when the extra is absent; it is only passed on to FileListActivity.
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mContext = this;
        mDirArrList = new ArrayList<>();
        mMainHolder = new MainHolder(findViewById(R.id.top_conainer_rl), this);
        mImgDirAdapter = new ImageDirListAdapter(ImageDirectoryActivity.this, this);
    }

    public static Intent getIntent(Context context, String selectedCategory) {
        Intent intent = new Intent(context,
                ImageDirectoryActivity.class);
        // The key must match the one read in controlInitialization.
        intent.putExtra("selected_category", selectedCategory);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.left_ib:
                finish();
                break;

            case R.id.click_btn:
                    // Scans straight away when the permissions are already held, otherwise asks
                    // first and lets onPermissionsGranted start the scan.
                    if(checkPermission(this,mStoragePermission)) {
                    scanStorage();
                } else {
                    super.requestAppPermissions(mStoragePermission,R.string.runtime_permissions_txt
                            , REQUEST_PERMISSIONS);
                }
                break;
        }
    }

    /**
     * Recursive depth-first walk. A child directory with at least one subfolder or image in it is
     * walked in turn. An image file adds its parent folder once, with that image as thumbnail, so
     * the first image listed in a folder wins. For example, Camera/a.jpg followed by Camera/b.jpg
     * gives one entry (".../Camera", ".../Camera/a.jpg"). mDirArrList is never cleared here, so
     * entries from earlier scans stay.
     */
    private void createGridItems(String directoryPath) {
        File[] files = new File(directoryPath).listFiles(new FileLevelFilter());
        // Unreadable directories yield no listing
        if (files == null) {
            return;
        }
        for (File checkfile: files) {
            Log.v("main", "ppp checkfile: "+checkfile.getAbsolutePath());
            // Children pass the same filter, so a folder holding only non-image files counts as
            // empty. It then falls to the else branch, where the image check rejects it.
            File[] children = checkfile.isDirectory() ? checkfile.listFiles(new FileLevelFilter()) : null;
            if (checkfile.isDirectory() &&
                    children != null && children.length > 0) {
                Log.v("imgDir","directy: "+checkfile.getAbsolutePath());
                // Any path containing this text is skipped along with its whole subtree.
                if(!checkfile.getAbsolutePath().contains("Hike/stickers")){
                    createGridItems(checkfile.getAbsolutePath());
                }
            } else {
                if (new ImageFileFilter().accept(checkfile)) {
                    isPathExist=false;
                    for(ImageDirectoryModel dirModel:mDirArrList){
                        // All paths come from the same root, so a suffix match on the parent path
                        // finds a folder that was already added.
                        if(dirModel.DirectoryPath.endsWith(checkfile.getParentFile().toString())) {
                            isPathExist=true;
                            break;
                        }
                    }
                    Log.v("imgDir", "image: "+checkfile.getAbsolutePath()+" isPath: "+isPathExist+
                            " file.getParentFile().toString(): "+checkfile.getParentFile().toString());
                    if(!isPathExist) {
                        mDirArrList.add(new ImageDirectoryModel(checkfile.getParentFile().toString(), checkfile.getAbsolutePath()));
                    }
                } else {
                    // If file is not an image, ignore it.
                    Log.v("imgDir","does not conain any image "+checkfile.getAbsolutePath());
                }
            }
        }
    }

    /**
     * Sorts the shared list in place before handing it over, and must run on the main thread.
     * Attaching the adapter brings back the rows that scanStorage took down.
     */
    private void setData(){
        Collections.sort(mDirArrList,  new SortBasedDirectoryPath());
        mImgDirAdapter.setList(mDirArrList);
        mMainHolder.mImgDirRv.setAdapter(mImgDirAdapter);
    }

    /**
     * Lets listings return only subfolders and images, the two things the walk acts on.
     */
    private class FileLevelFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return pathname.isDirectory() || isImageFile(pathname.getAbsolutePath());
        }
    }

    private class ImageFileFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            return isImageFile(pathname.getAbsolutePath());
        }
    }

    /**
     * The suffix test is case-sensitive, so "IMG.JPG" or "photo.Png" is not treated as an image.
     */
    @Override
    public boolean isImageFile(String filePath) {
        return filePath.endsWith(".jpg")
                || filePath.endsWith(".png")
                || filePath.endsWith(".jpeg");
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

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Every grant starts a scan, whatever the request code.
        scanStorage();
    }

    /**
     * Finds the views under the top container, installs the toolbar as the action bar showing only
     * its custom view, and sends clicks to the activity.
     */
    class MainHolder {
        private Button mListGridBtn, mButton;
        private ImageView mRightIb;
        private ImageView mLeftIb;
        private TextView mTitleTv;
        private Toolbar mToolbar;
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView mImgDirRv;

        private MainHolder(View view, View.OnClickListener listener) {
            mListGridBtn = view.findViewById(R.id.list_grid_btn);
            mButton = view.findViewById(R.id.click_btn);
            mImgDirRv = view.findViewById(R.id.img_dir_rv);
            mToolbar = view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);
            // Must run before the getSupportActionBar calls below, which rely on the toolbar being
            // installed.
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
            mTitleTv.setText("Images");
            mRightIb.setImageResource(R.drawable.ic_launcher);
            // The right icon gets an image and a listener but stays hidden.
            mRightIb.setVisibility(View.INVISIBLE);
            mRightIb.setOnClickListener(listener);
            mLeftIb.setOnClickListener(listener);
        }
    }

    @Override
    public void selectPos(int pos) {
        // pos indexes the sorted mDirArrList that the adapter shows, so the opened folder matches
        // the tapped row.
        startActivity(FileListActivity.getIntent(mContext, mSelectedCategory, mDirArrList.get(pos).DirectoryPath));
    }
}
