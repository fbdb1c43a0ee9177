/*
 * Shows the contents of one folder as a list and lets the user enter subfolders, open files, go
 * back through a clickable breadcrumb bar, and delete selected rows. The start folder and title
 * come from the intent. createGridItems lists a folder into mFilePathList, pushes a crumb through
 * setPath and hands the list to the adapter through setData. The adapter calls selectPos and
 * selectPosLongPress back on taps, and a non-null mActionMode switches taps from navigating to
 * toggling selection. mCrumbNames, count and the child views of mPathLl must stay in step, because
 * crumb clicks rebuild paths from the names and trim views by id.
 */
package com.quaneria.filemanager.sdcardcollection;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quaneria.filemanager.FileOpen;
import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.imagecollection.files.fileSelectionInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class SDCardListActivity extends RuntimePermissionsActivity implements View.OnClickListener, fileSelectionInterface {

    private static final int REQUEST_PERMISSIONS = 21;
    /**
     * mFolderPath is the starting folder, and every crumb path is resolved against its parent
     * directory.
     */
    private String mSelectedCategory = "", mFolderPath = "";
    private SDCardListAdapter mFileAdapter;
    /**
     * This is the same list object the adapter holds after setData, so rows removed through the
     * adapter also leave this list.
     */
    private ArrayList<SDCardListModel> mFilePathList;
    private SDCardHolder mSdCardHolder;
    private final String TAG = SDCardListActivity.class.getSimpleName();
    private boolean isList = true;
    /**
     * Non-null only while the selection mode is showing; selectPos reads it to choose between
     * navigating and toggling.
     */
    private ActionMode mActionMode;
    private final String[] mStoragePermission = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Breadcrumb
     */
    TextView mCrumbTv, mSeparatorTv;
    /**
     * The tag given to the next crumb: 0 for the first crumb, raised with each separator added,
     * and lowered for each crumb that a crumb click drops.
     */
    int count = 0;
    private String tmpStr = "";
    /**
     * One folder name per crumb, in bar order; the first is the last segment of the start folder.
     */
    ArrayList<String> mCrumbNames = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdcard_list_activity);
        // This must run before controlInitialization, because the holder sets the toolbar title
        // from mSelectedCategory.
        getIntentValues();
        controlInitialization();

        // Before Lollipop the folder is listed at once; otherwise listing waits until
        // onPermissionsGranted is called.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath, false);
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);

        }
    }

    private void getIntentValues() {
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        mFolderPath = getIntent().getStringExtra("folder_path");
        Log.v(TAG, "mFolderPath: " + mFolderPath);
    }

    private void controlInitialization() {

        mSdCardHolder = new SDCardHolder(findViewById(R.id.top_conainer_rl), this);
        mFilePathList = new ArrayList<>();
        mFileAdapter = new SDCardListAdapter(this, SDCardListActivity.this);
        mFileAdapter.setListView(isList);
    }

    /**
     * Builds the intent that starts this screen; the two extra keys must match the ones read in
     * getIntentValues.
     */
    public static Intent getIntent(Context context, String selectedCategory, String folderPath) {

        Intent intent = new Intent(context, SDCardListActivity.class);
        intent.putExtra("selected_category", selectedCategory);
        intent.putExtra("folder_path", folderPath);
        return intent;
    }

    /**
     * isReset false pushes a new crumb for directoryPath. True means the crumb click handler has
     * already trimmed the bar. A folder that cannot be listed is not entered.
     */
    private void createGridItems(String directoryPath, boolean isReset) {

        File fileList[] = new File(directoryPath).listFiles();
        // Returning here, before setPath, leaves both the crumbs and the rows as they were.
        if (fileList == null) {
            return;
        }
        if (!isReset) {
            // The crumb text is the last path segment, e.g. "/storage/sdcard0/DCIM" gives "DCIM".
            setPath(directoryPath.substring(directoryPath.lastIndexOf("/") + 1), isReset);
        } else {
            Log.v(TAG, "isReset: " + isReset + "  mCrumbNames.size(): " + mCrumbNames.size());
        }

        Log.v(TAG, "directoryPath: " + directoryPath);
        Log.v(TAG, "fileSize: " + fileList.length + "  totFileLength: " + new File(directoryPath).listFiles().length);
        // The list is cleared in place rather than replaced, because the adapter holds this same
        // list object.
        mFilePathList.clear();
        for (File file : fileList) {
            Log.v(TAG, "sdcard path: " + file.getAbsolutePath());
            mFilePathList.add(new SDCardListModel(file.getAbsolutePath()));
        }
        setData();
    }

    /**
     * Adds a crumb, preceded by a " > " separator view when the bar is not empty. The tag is the
     * crumb's index in mCrumbNames. The id is its child index + 1, e.g. "sdcard0 > DCIM": sdcard0
     * has tag 0 and id 1, DCIM has tag 1 and id 3.
     */
    private void setPath(String name, boolean isReset) {

        mCrumbTv = new TextView(this);
        mSeparatorTv = new TextView(this);
        // The first crumb gets no separator in front of it.
        if (mSdCardHolder.mPathLl.getChildCount() == 0) {
            mCrumbTv.setText(name);
        } else {
            mSeparatorTv.setText(" > ");
            count++;
            mCrumbTv.setText(name);
            mSdCardHolder.mPathLl.addView(mSeparatorTv);
        }
        mCrumbNames.add(name);
        mCrumbTv.setTag(count);
        mCrumbTv.setId(mSdCardHolder.mPathLl.getChildCount() + 1);
        mCrumbTv.setPadding(15, 15, 15, 15);
        mSeparatorTv.setPadding(5, 5, 5, 5);
        mCrumbTv.setTextSize(20);
        mSeparatorTv.setTextSize(16);
        mCrumbTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                TextView tView = (TextView) v;
                // The tag is the crumb's index into mCrumbNames.
                int tagPos = Integer.parseInt(tView.getTag().toString());
                tmpStr = "";

                // Joins the names up to the clicked crumb: with crumbs sdcard0, DCIM and Camera, a
                // click on DCIM (tag 1) makes tmpStr "sdcard0/DCIM".
                for (int j = 0; j <= tagPos; j++) {
                    if (TextUtils.isEmpty(tmpStr)) {
                        tmpStr = mCrumbNames.get(j);
                    } else {
                        tmpStr = tmpStr + "/" + mCrumbNames.get(j);
                    }
                }
                // Drop every crumb after the clicked one, from the end so no index is skipped
                for (int i = mCrumbNames.size() - 1; i > tagPos; i--) {
                    mCrumbNames.remove(i);
                    count--;
                }
                // Crumb paths hang off the parent of the start folder: a start of
                // "/storage/sdcard0" gives "/storage/" + "sdcard0/DCIM".
                String newPath = mFolderPath.substring(0, mFolderPath.lastIndexOf("/") + 1) + tmpStr;
                File mNewDir = new File(newPath);
                if (mNewDir.isDirectory()) {

                    int curCount = mSdCardHolder.mPathLl.getChildCount();
                    // Removes views from the end down to just after the clicked crumb: with five
                    // children and DCIM's id of 3, index 4 (Camera) and then index 3 (its
                    // separator) go, leaving three children.
                    for (int i = curCount; i > tView.getId(); i--) {
                        mSdCardHolder.mPathLl.removeViewAt(i - 1);
                    }
                    // isReset is true so that createGridItems does not push a second crumb for the
                    // folder that is already the last crumb.
                    createGridItems(newPath, true);
                }
            }
        });
        mSdCardHolder.mPathLl.addView(mCrumbTv);
    }

    private void setData() {

        // setList runs before setAdapter, so the adapter already has a list when the RecyclerView
        // first asks for its item count.
        mFileAdapter.setList(mFilePathList);
        mSdCardHolder.mFileRv.setAdapter(mFileAdapter);
    }

    @Override
    public void onClick(View v) {

        // Only the back button is handled; the two right icons share this listener, but the holder
        // makes them invisible.
        switch (v.getId()) {

            case R.id.left_ib:
                finish();
                break;


        }

    }

    /**
     * Finds the toolbar, the file list and the breadcrumb bar under the top container, installs
     * the toolbar as the action bar with a custom title, and gives the rows a vertical linear
     * layout.
     */
    class SDCardHolder {

        private RecyclerView mFileRv;
        private ImageView mLeftIb, mRightIb, mSliderIv;
        private TextView mTitleTv;
        private RecyclerView.LayoutManager mLayoutManager;
        private Toolbar mToolbar;
        private LinearLayout mPathLl;

        private SDCardHolder(View view, View.OnClickListener listener) {

            mFileRv = view.findViewById(R.id.file_rv);
            mToolbar = view.findViewById(R.id.tool_bar_layout);
            mLeftIb = view.findViewById(R.id.left_ib);
            mRightIb = view.findViewById(R.id.right_ib_1);
            mSliderIv = view.findViewById(R.id.right_ib_2);
            mPathLl = view.findViewById(R.id.path_ll);

            // The toolbar must become the support action bar before getSupportActionBar is used
            // below.
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mFileRv.setLayoutManager(mLayoutManager);
            mFileRv.setItemAnimator(new DefaultItemAnimator());
            mRightIb.setImageResource(R.drawable.ic_grid);
            mSliderIv.setImageResource(R.drawable.ic_slides);
            mRightIb.setVisibility(View.INVISIBLE);
            mSliderIv.setVisibility(View.INVISIBLE);

            mRightIb.setOnClickListener(listener);
            mLeftIb.setOnClickListener(listener);
            mTitleTv.setText(mSelectedCategory);
            mSliderIv.setOnClickListener(listener);
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {

        // This first listing also pushes the start folder's crumb.
        createGridItems(mFolderPath, false);
    }

    @Override
    public void selectPos(int pos) {

        if (mActionMode != null) {
            mFileAdapter.toggleSelection(pos);
            // The mode ends with its last selected row.
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                return;
            }
        }

        // The mode is still open here only if some rows remain selected.
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        Log.v(TAG, "mFilePathList.get(pos).filePath: " + mFilePathList.get(pos).filePath + "  isDir: " + new File(mFilePathList.get(pos).filePath).isDirectory());
        // Entering a folder pushes a crumb (isReset false). While selecting, a tap only toggles.
        if (new File(mFilePathList.get(pos).filePath).isDirectory() && mActionMode == null) {
            createGridItems(mFilePathList.get(pos).filePath, false);
        } else if (new File(mFilePathList.get(pos).filePath).isFile() && mActionMode == null) {
            try {
                // An IOException from opening the file is only printed, and the list stays as it
                // is.
                FileOpen.openFile(this, new File(mFilePathList.get(pos).filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void selectPosLongPress(int pos) {

        Log.v("actionMode", "onLong press" + pos);
        // The toggle runs before the mode check, so the first long press both selects the row and
        // opens the mode titled "1 selected".
        mFileAdapter.toggleSelection(pos);
        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;

        if (mActionMode == null) {
            // startActionMode calls onCreateActionMode on modeCallBack, which inflates the delete
            // menu.
            mActionMode = startActionMode(modeCallBack);
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
    }


    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_xml, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {

            int id = item.getItemId();

            switch (id) {

                case R.id.action_delete:

                    // Selected positions from the adapter
                    SparseBooleanArray selected = mFileAdapter.getSelectedIds();
                    // Captures all selected ids with a loop
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            // keyAt gives a row position, and keys are walked from the highest
                            // down, so removing one row never shifts the positions of rows still
                            // waiting to be handled.
                            SDCardListModel selectedItem = mFileAdapter.getFileList().get(selected.keyAt(i));
                            // Remove selected items following the ids

                            mFileAdapter.remove(selectedItem);
                            Log.v("deleteFile", "selectedItem.filePath: " + selectedItem.filePath);
                            // The row leaves the adapter first, and then its file or folder is
                            // passed to GlobalUtil.deleteRecursive.
                            GlobalUtil.deleteRecursive(SDCardListActivity.this, new File(selectedItem.filePath));
                        }
                    }
                    // Close CAB
                    mFileAdapter.removeSelection();
                    // Finishing the mode runs onDestroyActionMode, which clears mActionMode.
                    mode.finish();
                    break;
                default:
                    // Close CAB
                    mFileAdapter.removeSelection();
                    mode.finish();
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing this makes taps navigate again, with no rows selected.
            mActionMode = null;
            mFileAdapter.removeSelection();
        }
    };

}
