/*
 * Lists the video files directly inside one folder, named by the starting intent, and lets the
 * user open, multi-select and delete them. onCreate reads the category and folder from the intent,
 * builds the views and adapter, then lists the folder at once before Lollipop or later, from
 * onPermissionsGranted. Taps and long presses arrive through fileSelectionInterface: a long press
 * opens a contextual action mode and selects rows, taps then toggle rows, and the mode's delete
 * item removes the selected rows from the adapter and their files from storage. The toolbar's
 * right button switches between a linear list and a four-column grid.
 */
package com.quaneria.filemanager.videocollection.videofile;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.FileOpen;
import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class VideoFileListActivity extends RuntimePermissionsActivity implements View.OnClickListener,fileSelectionInterface {

    /**
     * Request code for the permission request in onCreate; onPermissionsGranted does not compare
     * it.
     */
    private static final int REQUEST_PERMISSIONS = 21;
    private String mSelectedCategory = "";
    /**
     * Folder whose files are listed; getIntent(Context,String,String) always sets it.
     */
    private String mFolderPath = "";

    private VideoFileListAdapter mFileAdapter ;
    /**
     * selectPos looks positions up here, so the list must keep the order the adapter shows;
     * setData and the layout toggle sort it before every setList.
     */
    private ArrayList<VideoFileListModel> mFilePathList;
    private FileListHolder mFileListHolder ;
    /**
     * Non-null only while a contextual action mode is open; tap handling branches on it.
     */
    private ActionMode mActionMode;
    private final String TAG = VideoFileListActivity.class.getSimpleName();
    private final String[] mStoragePermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * Starts true, matching the LinearLayoutManager that FileListHolder sets and the value
     * controlInitialization passes to the adapter.
     */
    private boolean isList = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_activity);
        // Must come before controlInitialization, because FileListHolder sets the toolbar title
        // from mSelectedCategory.
        getIntentValues();
        controlInitialization();

        // Before Lollipop the folder is listed at once; otherwise listing waits for
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath);
        }else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
    }

    private void getIntentValues() {
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mFolderPath = getIntent().getStringExtra("folder_path");
        Log.v(TAG,"mFolderPath: "+mFolderPath+" mSelectedCategory: "+mSelectedCategory);
    }


    private void controlInitialization() {
        mFilePathList = new ArrayList<>();
        mFileListHolder = new FileListHolder(findViewById(R.id.top_conainer_rl),this);
        mFileAdapter = new VideoFileListAdapter(this,this);
        // Hands the starting list mode to the adapter; the layout toggle passes the flag again on
        // each switch.
        mFileAdapter.setListView(isList);
    }

    /**
     * Builds the intent for this screen with both extras that getIntentValues reads.
     */
    public static Intent getIntent(Context mContext, String selectedCat,String folderPath){
        Intent intent=new Intent(mContext,VideoFileListActivity.class);
        intent.putExtra("selected_category",selectedCat);
        intent.putExtra("folder_path",folderPath);
        return intent;
    }

    @Override
    public void selectPos(int pos) {
        // While an action mode is open, a tap toggles that row's selection and updates the count
        // in the title; the mode ends with its last selected row.
        if (mActionMode != null) {
            mFileAdapter.toggleSelection(pos);
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                return;
            }
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }

        // A tap on a plain file opens it only when no action mode is open.
        if (mActionMode == null && new File(mFilePathList.get(pos).filePath).isFile()){
            try {
                // A failed open only prints the stack trace; the list and selection stay as they
                // are.
                FileOpen.openFile(this, new File(mFilePathList.get(pos).filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void selectPosLongPress(int pos) {
        Log.v("actionMode","onLong press"+pos);
        mFileAdapter.toggleSelection(pos);
        // Toggling before counting means the count already includes this press; a long press on
        // the only selected row clears it and ends the mode.
        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;
        Log.v("actionMode","hasCheckedItems: "+hasCheckedItems);
        if (mActionMode == null) {
            // no action mode yet, start the actionMode
            mActionMode = VideoFileListActivity.this.startActionMode(modeCallBack);
        } else if (!hasCheckedItems && mActionMode != null) {
            // there no selected items, finish the actionMode
            mActionMode.finish();
        }

        // The title shows the current count, for example "2 selected".
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_ib:
               finish();
                break;

            case R.id.right_ib_1:
                // isList is true while the linear list is shown, which is the starting state. Each
                // press flips the layout manager, the icon and the flag together.
                if(isList){
                    isList=false;
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_list);
                    // Four columns per grid row.
                    mFileListHolder.mLayoutManager = new GridLayoutManager(getApplicationContext(),4);

                    mFileListHolder.mFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                }else{
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_grid);
                    isList=true;
                    mFileListHolder.mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mFileListHolder.mFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                }
                // The adapter is attached again so rows are rebound with the new layout manager
                // and the new setListView value.
                Collections.sort(mFilePathList,new VideoFileSortBasedFilePath());
                mFileAdapter.setList(mFilePathList);
                mFileAdapter.setListView(isList);
                mFileListHolder.mFileRv.setAdapter(mFileAdapter);
                break;
        }
    }

    /*
    * This call back interface function is called from RuntimePermissionsActivity
    * -> @param requestCode to identify our app runtime permission
    * */
    @Override
    public void onPermissionsGranted(int requestCode) {
        // Lists the folder once the request made in onCreate is granted.
        createGridItems(mFolderPath);
    }

    /**
     * Each call appends to mFilePathList without clearing it, then sorts and binds the whole list.
     */
    private void createGridItems(String directoryString) {
        Log.v("video","directoryPath: "+directoryString);

        // No filter here, so folders and files of every type are listed and sorted out below.
        File[] fileArr = new File(directoryString).listFiles();
        // A missing or unreadable folder lists as null, and then as empty.
        if (fileArr == null) fileArr = new File[0];
        Log.v(TAG,"fileSize: "+fileArr.length);

        for (File file : fileArr) {
            // Subfolders are not entered; only files directly inside the folder can be added.
            if (!file.isDirectory()) {
                // Files whose path contains "Hike/stickers" are left out, as the folder scan also
                // skips that path.
                if (!file.getAbsolutePath().contains("Hike/stickers")) {
                    Log.v(TAG, "imgfullfilePath: " + file.getAbsolutePath() + " beforeadd: " + fileArr.length);
                    if (new VideoFileFilter().accept(file)){
                        mFilePathList.add(new VideoFileListModel(file.getAbsolutePath()));
                    }
                }
            } else {
                Log.v(TAG, "does not contain any image files. "+file.getAbsolutePath());
            }
        }
        // Runs even when nothing was found, attaching the adapter with an empty list.
        setData();
    }

    private void setData() {
        // Sorts with VideoFileSortBasedFilePath so that list positions match the rows the adapter
        // binds.
        Collections.sort(mFilePathList,new VideoFileSortBasedFilePath());
        mFileAdapter.setList(mFilePathList);
        mFileListHolder.mFileRv.setAdapter(mFileAdapter);
    }


    /**
     * Looks up the views in the container, makes the toolbar the action bar with a custom title,
     * shows the grid icon and sends both toolbar buttons to onClick; it needs the layout from
     * onCreate to be set.
     */
    class FileListHolder {

        private RecyclerView mFileRv;
        private RecyclerView.LayoutManager mLayoutManager;
        private Toolbar mToolbar;
        private ImageView mLeftIb;
        private ImageView mRightIb;
        private TextView mTitleTv;

        private FileListHolder(View view, View.OnClickListener clickInterface) {
            mFileRv = view.findViewById(R.id.file_rv);
            mToolbar=view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);

            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);//hide the default title
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mFileRv.setLayoutManager(mLayoutManager);
            mFileRv.setItemAnimator(new DefaultItemAnimator());

            mRightIb.setImageResource(R.drawable.ic_grid);
            mRightIb.setVisibility(View.VISIBLE);

            mRightIb.setOnClickListener(clickInterface);
            mLeftIb.setOnClickListener(clickInterface);


            // The title is the category carried in by the intent, or empty text when that extra
            // was missing.
            mTitleTv.setText(mSelectedCategory);
        }
    }

    /**
     * Drives the contextual action mode opened by a long press: menu inflation, item handling and
     * cleanup when the mode ends.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            // The inflated menu supplies the items handled in onActionItemClicked; any item other
            // than action_delete only clears the selection and ends the mode.
            mode.getMenuInflater().inflate(R.menu.menu_xml, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int i = item.getItemId();
            switch (i) {
                case R.id.action_delete:

                    SparseBooleanArray selected = mFileAdapter.getSelectedIds();
                    // Walking the selected positions from the end keeps earlier positions valid
                    // while rows are removed. With rows 1 and 3 selected, row 3 goes first and row
                    // 1 is still at 1; front to back, removing row 1 would shift the old row 3 to
                    // 2, and key 3 would then point at the wrong file.
                    for (int j = selected.size() - 1; j >= 0; j--) {

                        // Only entries marked true are deleted.
                        if (selected.valueAt(j)) {
                            VideoFileListModel selecteditem = mFileAdapter.getFileList().get(selected.keyAt(j));
                            mFileAdapter.remove(selecteditem);
                            Log.v("deleteFile","selectedItem.filePath: "+selecteditem.filePath);
                            // The row leaves the adapter before its file is deleted from storage.
                            GlobalUtil.deleteRecursive(VideoFileListActivity.this,new File(selecteditem.filePath));
                        }
                    }
                    // Finishing the mode calls onDestroyActionMode, which clears the selection
                    // again and sets mActionMode to null.
                    mFileAdapter.removeSelection();
                    mode.finish();
                    break;

                default:

                    mFileAdapter.removeSelection();
                    mode.finish();

                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Setting this to null lets the next long press start a new action mode, with no rows
            // selected, however this one ended.
            mActionMode = null;
            mFileAdapter.removeSelection();
        }
    };

}
