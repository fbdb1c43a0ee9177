/*
 * Shows the image files of the folder passed in the launch Intent as a sortable list or grid, and
 * lets the user open a slideshow or delete files. onCreate reads the extras and builds the views
 * and adapter, then fills the list directly below Lollipop, or after storage permission is granted
 * otherwise. Taps and long presses come back from the adapter through selectPos and
 * selectPosLongPress. Whether a contextual action mode exists (mActionMode) decides whether a tap
 * opens the slideshow or toggles a selection. The activity and the adapter share the same list
 * object, so deletions through the adapter also shrink the slideshow's list.
 */
package com.quaneria.filemanager.screenshotcollection;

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

import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.files.SortBasedFilePath;
import com.quaneria.filemanager.imagecollection.files.fileSelectionInterface;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ScreenShotListActivity extends RuntimePermissionsActivity implements View.OnClickListener, fileSelectionInterface {

    /**
     * Request code handed to requestAppPermissions, which reports back through
     * onPermissionsGranted.
     */
    private static final int REQUEST_PERMISSIONS = 21;
    private FileListHolder mFileListHolder;
    private String mSelectedCategory = "", mFolderPath = "";
    private final String TAG = ScreenShotListActivity.class.getSimpleName();
    private final String[] mStoragePermission = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE

    };
    /**
     * The same list object is given to the adapter by setList, so the activity and the adapter
     * always see the same rows.
     */
    private ArrayList<FileListModel> mFilePathList;
    private boolean isList = true;
    private ScreenShotListAdapter mFileAdapter;

    /**
     * The Action mode.
     */
// for action mode
    private ActionMode mActionMode;

    /**
     * Drives the delete menu shown while rows are selected; every exit from it clears the
     * selection.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_xml, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();

            switch (id) {
                case R.id.action_delete: {
                    //delete selected file
                    SparseBooleanArray selected = mFileAdapter
                            .getSelectedIds();
                    // SparseBooleanArray keys are sorted ascending, so walking from the end
                    // removes the highest positions first. Lower positions still point at the
                    // right files. With positions 1 and 3 selected, index 3 goes first and
                    // position 1 is unaffected.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            FileListModel selectedItem = mFileAdapter
                                    .getFileList().get(selected.keyAt(i));
                            // Removing through the adapter also removes from mFilePathList, since
                            // both hold the same list.
                            mFileAdapter.remove(selectedItem);
                            Log.v("deleteFile", "selectedItem.filePath: " + selectedItem.filePath);
                            GlobalUtil.deleteRecursive(ScreenShotListActivity.this, new File(selectedItem.filePath));
                        }
                    }
                    // Selections are stored by position, which no longer match after rows are
                    // removed, so they are dropped.
                    mFileAdapter.removeSelection();
                    mode.finish();

                    break;
                }

                // Any other menu item just clears the selection and closes the mode.
                default:
                    mFileAdapter.removeSelection();
                    mode.finish();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing this makes the next tap in selectPos open the slideshow instead of toggling
            // a selection, and no row stays selected past the mode.
            mActionMode = null;
            mFileAdapter.removeSelection();

        }
    };

    private int mNumberOfRows = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before controlInitialization looks up views in it.
        setContentView(R.layout.file_list_activity);

        // Must run before controlInitialization, because FileListHolder sets the toolbar title
        // from mSelectedCategory.
        getIntentValues();

        // Creates mFilePathList and the adapter that createGridItems fills, so it has to precede
        // loading.
        controlInitialization();

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath);
        } else {
            // Loading is deferred to onPermissionsGranted on this path.
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }

    }

    private void getIntentValues() {
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mFolderPath = getIntent().getStringExtra("folder_path");
        Log.v(TAG, "mFolderPath: " + mFolderPath);
    }

    private void controlInitialization() {
        mFilePathList = new ArrayList<>();
        mFileListHolder = new FileListHolder(findViewById(R.id.top_conainer_rl), this);
        mFileAdapter = new ScreenShotListAdapter(this, this);
        mFileAdapter.setListView(isList);
    }


    /**
     * Builds the launch Intent; the extra keys must match the ones read in getIntentValues.
     */
    public static Intent getIntent(Context context, String selectedCategory, String folderPath) {
        Intent intent = new Intent(context, ScreenShotListActivity.class);
        intent.putExtra("selected_category", selectedCategory);
        intent.putExtra("folder_path", folderPath);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ib:
                finish();
                break;
            case R.id.right_ib_2:
                // Starts the slideshow at the first item of the current sorted list.
                startActivity(ImageSlideActivity.getIntent(ScreenShotListActivity.this, mFilePathList, 0));
                break;
            case R.id.right_ib_1:
                // isList true pairs with the LinearLayoutManager. When it is set to false, the
                // adapter inflates file_list_grid_row with square cells for this 4-column grid.
                if (isList) {
                    isList = false;
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_list);
                    mFileListHolder.mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                    mFileListHolder.mFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                } else {
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_grid);
                    isList = true;
                    mFileListHolder.mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mFileListHolder.mFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                }
                //Set data
                Collections.sort(mFilePathList, new SortBasedFilePath());
                mFileAdapter.setList(mFilePathList);
                mFileAdapter.setListView(isList);
                mFileListHolder.mFileRv.setAdapter(mFileAdapter);
                break;
        }

    }

    @Override
    public void selectPos(final int pos) {
        // In action mode a tap toggles the row instead of opening it.
        if (null != mActionMode) {

            mFileAdapter.toggleSelection(pos);
            // The mode ends with its last selected row.
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                // Stops here so that closing the mode does not also count as a tap that opens the
                // slideshow.
                return;
            }
        }

        if (null != mActionMode) {

            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }

        //open full screen activity
        if (mActionMode == null) {
            // pos indexes mFilePathList, which is the adapter's list, so the slideshow opens on
            // the tapped file.
            startActivity(ImageSlideActivity.getIntent(ScreenShotListActivity.this, mFilePathList, pos));
        }
    }

    @Override
    public void selectPosLongPress(int pos) {
        Log.v("actionMode", "onLong press" + pos);

        // Toggles before checking the mode, so a long press on the only selected row unselects it
        // and the count becomes 0.
        mFileAdapter.toggleSelection(pos);

        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;

        Log.v("actionMode", "hasCheckedItems: " + hasCheckedItems);


        // The first long press starts the mode. A later one that leaves nothing selected ends it.
        if (null == mActionMode) {
            mActionMode = startActionMode(modeCallBack);
        } else if (!hasCheckedItems && null != mActionMode) {
            mActionMode.finish();
        }


        if (null != mActionMode) {
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // Called once storage permission is granted; loading happens here on Lollipop and later.
        createGridItems(mFolderPath);
    }

    /**
     * Appends to mFilePathList every non-directory that ImageFileFilter accepts and whose path
     * lacks the excluded sticker-folder segment, then sorts and shows the list. listFiles returns
     * null when the path is not a readable directory. In that case nothing is added and the
     * adapter is never attached.
     */
    private void createGridItems(String directoryPath) {
        final File[] files = new File(directoryPath)
                .listFiles(new ImageFileFilter());
        if (files != null) {

            for (File f : files) {
                if (f.isDirectory()) {

                    Log.v(TAG, "does not contain any image files. " + f.getAbsolutePath());

                } else {

                    if (!f.getAbsolutePath().contains("Hike/stickers")) {
                        Log.v(TAG, "imgfullfilePath: " + f.getAbsolutePath());
                        mFilePathList.add(
                                new FileListModel(f.getAbsolutePath()));
                    }
                }
            }

            setData();
        }
    }

    /**
     * setList must come before setAdapter, because getItemCount reads the list as soon as the
     * adapter is attached.
     */
    private void setData() {
        //Set data
        Collections.sort(mFilePathList, new SortBasedFilePath());
        mFileAdapter.setList(mFilePathList);
        mFileListHolder.mFileRv.setAdapter(mFileAdapter);
    }


    /**
     * Inner class, because it uses the activity's setSupportActionBar and mSelectedCategory. It
     * must be built after setContentView and getIntentValues.
     */
    class FileListHolder {

        private RecyclerView mFileRv;
        private RecyclerView.LayoutManager mLayoutManager;
        private Toolbar mToolbar;
        private TextView mTitleTv;
        private ImageView mLeftIb, mRightIb, mSliderIv;

        private FileListHolder(View view, View.OnClickListener clickListener) {
            mFileRv = view.findViewById(R.id.file_rv);
            mToolbar = view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);
            mSliderIv = view.findViewById(R.id.right_ib_2);

            // The toolbar becomes the action bar before getSupportActionBar is used below; without
            // it getSupportActionBar would have no bar to return.
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);

            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            // Starts linear with the ic_grid icon, matching the initial isList = true.
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mFileRv.setLayoutManager(mLayoutManager);

            mFileRv.setItemAnimator(new DefaultItemAnimator());

            mRightIb.setImageResource(R.drawable.ic_grid);
            mSliderIv.setImageResource(R.drawable.ic_slides);

            mRightIb.setVisibility(View.VISIBLE);
            mSliderIv.setVisibility(View.VISIBLE);

            mRightIb.setOnClickListener(clickListener);
            mLeftIb.setOnClickListener(clickListener);

            mTitleTv.setText(mSelectedCategory);

            mSliderIv.setOnClickListener(clickListener);
        }
    }
}
