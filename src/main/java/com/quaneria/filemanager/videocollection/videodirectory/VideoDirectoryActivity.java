/*
 * Walks external storage for folders that hold videos and shows one row per folder, sorted by
 * folder name; tapping a row opens VideoFileListActivity for that folder with the category this
 * screen was started with. onPostCreate builds the views and adapter first, then scans at once on
 * releases before Lollipop or asks for storage permissions, and onPermissionsGranted starts the
 * scan. The scan recurses from the storage root on a worker thread, filling mDirArrList, and
 * setData sorts that list and binds it on the main thread. The scan button repeats the scan when
 * permission is held.
 */
package com.quaneria.filemanager.videocollection.videodirectory;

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
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;
import com.quaneria.filemanager.videocollection.videofile.VideoFileListActivity;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Collections;

public class VideoDirectoryActivity extends RuntimePermissionsActivity implements View.OnClickListener, imgDirSelectionInterface {

    /**
     * Request code handed to requestAppPermissions; onPermissionsGranted does not compare it.
     */
    private static final int REQUEST_PERMISSIONS = 20;
    private Context mContext;
    /**
     * Root of the scan, set in onCreate before any scan can start.
     */
    private String SDCARD_PATH = "";
    /**
     * Filled by createGridItems and never cleared, so a repeated scan only adds folders not
     * already listed.
     */
    private ArrayList<VideoDirectoryModel> mDirArrList;
    private MainHolder mMainHolder ;
    private boolean isList=true;
    private String mSelectedCategory = "";
    private VideoDirListAdapter mVideoDirAdapter;

    /**
     * Asked for both when the screen starts and again from the scan button when missing.
     */
    private final String[] mStoragePermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_activity);
        SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Must run before any scan, because scanStorage uses mMainHolder and the adapter; here the
        // layout from onCreate is already set, so findViewById finds the views.
        controlInitialization();

        // Before Lollipop the scan starts at once; otherwise it waits for onPermissionsGranted
        // after the request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            scanStorage();
        }else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
    }


    private void controlInitialization() {
        // Null if the starting intent had no such extra; it is passed on unchanged to
        // VideoFileListActivity.
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mContext=VideoDirectoryActivity.this;
        mDirArrList=new ArrayList<>();
        mMainHolder=new MainHolder(findViewById(R.id.top_conainer_rl),this);
        mVideoDirAdapter = new VideoDirListAdapter(this,this);
    }

    /**
     * Builds the intent that starts this screen, with the category under the key read in
     * controlInitialization; its parameters set it apart from the instance getIntent().
     */
    public static Intent getIntent(Context mContext,String selectedCategory){
        Intent intent=new Intent(mContext,VideoDirectoryActivity.class);
        intent.putExtra("selected_category",selectedCategory);
        return intent;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.click_btn:

                // A rescan runs only when both permissions are held; otherwise the request is made
                // again and a grant leads to onPermissionsGranted.
                if(checkPermission(this, mStoragePermission)){
                    scanStorage();
                }else{
                    super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
                }
                break;

            case R.id.left_ib:
                finish();
                break;
        }
    }

    /**
     * Runs on the scan thread. Each entry is either a non-empty folder to recurse into, or a file
     * or empty folder that may add its parent. For "/sdcard/Movies/a.mp4", the root lists Movies,
     * which is entered; if the filter accepts a.mp4, ("/sdcard/Movies", "/sdcard/Movies/a.mp4") is
     * added.
     */
    private void createGridItems(String directoryString) {
        File[] fileArr = new File(directoryString).listFiles(new FileLevelFilter());
        // unreadable directories are listed as null
        if (fileArr == null) {
            return;
        }
        for (File file : fileArr) {
            Log.v("main", "ppp checkfile: "+file.getAbsolutePath());
            // Files get null here. A folder holding only files that FileLevelFilter rejects lists
            // as empty and is not entered.
            File[] subFiles = file.isDirectory() ? file.listFiles(new FileLevelFilter()) : null;
            if (subFiles != null && subFiles.length > 0) {
                Log.v("imgDir", "directy: "+file.getAbsolutePath());
                // Any folder whose path contains "Hike/stickers" is skipped with everything below
                // it.
                if(!file.getAbsolutePath().contains("Hike/stickers")){
                    createGridItems(file.getAbsolutePath());
                }

            } else {
                if (new VideoFileFilter().accept(file)){
                    boolean isPathExist = false;
                    for (VideoDirectoryModel mediaObj : mDirArrList) {
                        // A listed path that ends with this file's parent path, including an equal
                        // one, counts as the same folder, so each folder is added once.
                        if (mediaObj.DirectoryPath.endsWith(file.getParentFile().toString())) {
                            isPathExist = true;
                            break;
                        }
                    }
                    Log.v("imgDir", "image: "+file.getAbsolutePath()+" isPath: "+isPathExist+" file.getParentFile().toString(): "+file.getParentFile().toString());

                    // The first accepted video met in a folder becomes its thumbnail; later ones
                    // in that folder add nothing.
                    if (!isPathExist) {
                        mDirArrList.add(new VideoDirectoryModel(file.getParentFile().toString(), file.getAbsolutePath()));
                    }

                }else{
                    Log.v("imgDir", "does not conain any image "+file.getAbsolutePath());
                }
            }
        }
    }

    private void setData() {
        // Sorts by the folder name after the last slash, ignoring case, so row positions match the
        // list order used in selectPos.
        Collections.sort(mDirArrList,new SortVideoDirectoryPath());
        mVideoDirAdapter.setList(mDirArrList);
        // Attaches the adapter again, since scanStorage detached it for the length of the walk.
        mMainHolder.mImgDirRv.setAdapter(mVideoDirAdapter);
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
        // Reached after the request from onPostCreate or the scan button is granted; the request
        // code is ignored.
        scanStorage();
    }

    @Override
    public void selectPos(int pos) {
        // pos indexes mDirArrList, the list the adapter shows after setData's sort, so the folder
        // opened is the tapped row's.
        startActivity(VideoFileListActivity.getIntent(mContext,mSelectedCategory,mDirArrList.get(pos).DirectoryPath));
    }

    /**
     * Looks up the views inside the container, makes the toolbar the action bar with a custom
     * title, sets a vertical list layout and sends clicks to the activity; it needs the layout
     * from onCreate to be set.
     */
    class MainHolder {

        private Button mListGridBtn;
        private Button mButton;
        private RecyclerView mImgDirRv;
        private RecyclerView.LayoutManager mLayoutManager;
        private Toolbar mToolbar;
        private ImageView mLeftIb;
        private ImageView mRightIb;
        private TextView mTitleTv;

        private MainHolder(View view, View.OnClickListener clickInterface) {
            mListGridBtn = view.findViewById(R.id.list_grid_btn);
            mButton = view.findViewById(R.id.click_btn);
            mImgDirRv = view.findViewById(R.id.img_dir_rv);
            mToolbar=view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);

            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);//hide the default title
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mImgDirRv.setLayoutManager(mLayoutManager);
            mImgDirRv.setItemAnimator(new DefaultItemAnimator());

            mButton.setOnClickListener(clickInterface);
            mListGridBtn.setOnClickListener(clickInterface);

            mTitleTv.setText(getAppString(R.string.category_video));
            mRightIb.setImageResource(R.drawable.ic_grid);
            // The right toolbar icon is hidden on this screen, though its click still reaches
            // onClick.
            mRightIb.setVisibility(View.INVISIBLE);

            mRightIb.setOnClickListener(clickInterface);
            mLeftIb.setOnClickListener(clickInterface);

        }
    }

    /**
     * Keeps directories and files for which isVideoFile holds; it decides both what a folder lists
     * and whether a subfolder has anything worth entering.
     */
    private class FileLevelFilter implements FileFilter {

        @Override
        public boolean accept(File file) {
            return file.isDirectory() || isVideoFile(file.getAbsolutePath());
        }
    }

}
