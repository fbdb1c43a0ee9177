/*
 * Shows the audio files found directly inside one folder as a list or a four-column grid, and lets
 * the user open, select and delete them. onCreate reads the category title and folder path from
 * the launching Intent and builds the toolbar and adapter. It then scans the folder at once below
 * Lollipop, or after storage permission is granted. The scan fills mFilePathList, which is sorted
 * by file name and handed to the adapter by reference, so removals made through the adapter change
 * it too. Taps and long presses come back from the adapter through selectPos and
 * selectPosLongPress, which drive a contextual action mode whose callback deletes the checked
 * files.
 */
package com.quaneria.filemanager.audiocollection.audiofile;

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
import com.quaneria.filemanager.videocollection.videofile.fileSelectionInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class AudioFileListActivity extends RuntimePermissionsActivity implements View.OnClickListener, fileSelectionInterface {
    /**
     * Request code sent with the storage permission request; onPermissionsGranted receives it back
     * but does not check it.
     */
    private static final int REQUEST_PERMISSIONS = 21;
    /**
     * Non-null only while the selection mode is showing; the tap and long-press handlers branch on
     * it, and onDestroyActionMode clears it.
     */
    private ActionMode mActionMode;
    private AudioFileListAdapter mFileAdapter;
    private FileListHolder mFileListHolder;
    /**
     * Shared with the adapter by reference once setData runs, so sorting or removing entries
     * changes what the adapter shows.
     */
    private ArrayList<AudioFileListModel> mFilePathList;
    private String mSelectedCategory = "";
    private String mFolderPath = "";
    private final String TAG = AudioFileListActivity.class.getSimpleName();
    /**
     * Current layout choice, true for the linear list; it starts true and the toolbar's right
     * button flips it.
     */
    private boolean isList = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_activity);
        // Must run before controlInitialization, because the toolbar title is set from
        // mSelectedCategory while the holder is built.
        getIntentValues();
        controlInitialization();
        // Below Lollipop the folder is scanned straight away; from Lollipop on, the scan waits for
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath);
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt,
                    REQUEST_PERMISSIONS);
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
        mFileAdapter = new AudioFileListAdapter(this, this);
        mFileAdapter.setListView(isList);
    }

    /**
     * Static three-argument helper that builds the launch Intent under the same two extra keys
     * that getIntentValues reads back.
     */
    public static Intent getIntent(Context context, String category, String folderPath) {
        Intent intent = new Intent(context, AudioFileListActivity.class);
        intent.putExtra("selected_category", category);
        intent.putExtra("folder_path", folderPath);
        return intent;
    }


    /**
     * A tap opens the file at this position. If a selection mode is already showing, the tap
     * instead toggles the row and refreshes the count in the title, and clearing the last selected
     * row ends the mode. An IOException from opening is only logged.
     */
    @Override
    public void selectPos(int position) {
        if (mActionMode != null) {
            mFileAdapter.toggleSelection(position);
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                return;
            }
        }
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mFileAdapter
                    .getSelectedCount()) + " selected");
        if (mActionMode == null) {
            try {
                Log.v("Audio", "AudioFile: " + mFilePathList.get(position).filePath);
                FileOpen.openFile(this, new File(mFilePathList.get(position).filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void selectPosLongPress(int position) {
        Log.v("actionMode", "onLong press" + position);
        mFileAdapter.toggleSelection(position);
        // Counted after the toggle, so a long press that unchecks the last row reads false and
        // ends the mode.
        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;
        Log.v("actionMode", "hasCheckedItems: " + hasCheckedItems);
        if (mActionMode == null)
            // no action mode yet, start the actionMode
            mActionMode = startActionMode(modeCallBack);
        else if (!hasCheckedItems && mActionMode != null)
            // there no selected items, finish the actionMode
            mActionMode.finish();
        // Runs after either branch, so a newly started mode shows its count at once, for example
        // "1 selected" after the first long press.
        if (mActionMode != null)
            mActionMode.setTitle(String.valueOf(mFileAdapter
                    .getSelectedCount()) + " selected");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_ib:
                finish();
                break;
            case R.id.right_ib_1:

                // isList true pairs with the linear manager and false with the 4-column grid. The
                // adapter inflates its square cell layout only while its flag is false.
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
                // The list is re-sorted, given to the adapter again together with the new flag,
                // and re-attached under the new layout manager.
                Collections.sort(mFilePathList, new AudioFileSortBasedFilePath());
                mFileAdapter.setList(mFilePathList);
                mFileAdapter.setListView(isList);
                mFileListHolder.mFileRv.setAdapter(mFileAdapter);

                break;
            default:
                break;
        }
    }


    @Override
    public void onPermissionsGranted(int requestCode) {
        // The scan runs whatever request code arrives.
        createGridItems(mFolderPath);
    }

    private void createGridItems(String directoryPath) {
        Log.v("video", "directoryPath: " + directoryPath);
        // Lists only direct children; subfolders are logged and skipped, never scanned.
        File[] files = new File(directoryPath).listFiles();
        // A missing or unreadable folder lists as null, and then as empty.
        if (files == null) files = new File[0];
        Log.v(TAG, "fileSize: " + files.length);
        for (File file : files) {
            if (!file.isDirectory()) {
                // Paths containing this segment are left out, even if the filter would accept
                // them.
                if(!file.getAbsolutePath().contains("Hike/stickers")) {
                    Log.v(TAG, "imgfullfilePath: " + file.getAbsolutePath() + " beforeadd: " + files.length);
                    // A new filter instance is made for each file; only files it accepts are
                    // added, by absolute path.
                    if (new AudioFileFilter().accept(file))//For adding file according to file filter
                    {
                        // Appends to whatever the list already holds; nothing here clears it
                        // first.
                        mFilePathList.add(new AudioFileListModel(file.getAbsolutePath()));
                    }
                }
            } else {
                Log.v(TAG, "does not contain any image files. " + file.getAbsolutePath());
            }
        }
        setData();
    }


    private void setData() {
        // Sorted case-insensitively by file name before the adapter gets the same list object, so
        // adapter positions match indexes in mFilePathList, which selectPos relies on.
        Collections.sort(mFilePathList, new AudioFileSortBasedFilePath());
        mFileAdapter.setList(mFilePathList);
        mFileListHolder.mFileRv.setAdapter(mFileAdapter);

    }

    /**
     * Finds the toolbar and list views inside the given panel and wires both toolbar buttons to
     * the listener, so it must be built after setContentView.
     */
    class FileListHolder {
        private RecyclerView mFileRv;
        private RecyclerView.LayoutManager mLayoutManager;
        private Toolbar mToolbar;
        private ImageView mLeftIb, mRightIb;
        private TextView mTitleTv;

        private FileListHolder(View panel, View.OnClickListener listener) {
            mFileRv = panel.findViewById(R.id.file_rv);
            mToolbar = panel.findViewById(R.id.tool_bar_layout);
            mLeftIb = panel.findViewById(R.id.left_ib);
            mRightIb = panel.findViewById(R.id.right_ib_1);
            // The toolbar becomes the action bar with its default title and home icon hidden, so
            // only the custom title view shows the category.
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);
            // Starts in list mode to match isList, with the ic_grid icon offering the switch to
            // grid.
            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mFileRv.setLayoutManager(mLayoutManager);
            mFileRv.setItemAnimator(new DefaultItemAnimator());
            mRightIb.setImageResource(R.drawable.ic_grid);
            mRightIb.setVisibility(View.VISIBLE);
            mRightIb.setOnClickListener(listener);
            mLeftIb.setOnClickListener(listener);
            mTitleTv.setText(mSelectedCategory);
        }
    }

    /**
     * Drives the selection mode that a long press starts; its menu comes from menu_xml.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_xml, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;

        }

        @Override
        public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete:
                    // retrieve selected items and delete them out
                    SparseBooleanArray mSelectedItemIds = mFileAdapter.getSelectedIds();
                    // SparseBooleanArray keys are kept in ascending order, so walking backwards
                    // removes the highest positions first and each lower key still indexes the
                    // same item in the shrinking list. For example, with positions 1 and 3
                    // checked, item 3 goes first and item 1 is still at index 1.
                    for (int i = (mSelectedItemIds.size() - 1); i >= 0; i--) {
                        if (mSelectedItemIds.valueAt(i)) {
                            AudioFileListModel selectedItem = mFileAdapter.getFileList().get(mSelectedItemIds.keyAt(i));
                            // Remove selected items following the ids
                            mFileAdapter.remove(selectedItem);
                            // The adapter holds the activity's own list, so the removal above also
                            // drops the entry from mFilePathList; the delete on disk runs either
                            // way and its result is only logged.
                            boolean isDelete = GlobalUtil.deleteRecursive(AudioFileListActivity.this, new File(selectedItem.filePath));
                            Log.v("deleteFile", "selectedItem.filePath: " + selectedItem.filePath + " isDelete: " + isDelete);

                        }
                    }
                    // Close CAB
                    mFileAdapter.removeSelection();
                    // Finishing the mode calls onDestroyActionMode, which nulls mActionMode.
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
            // Cleared so the next long press starts a new selection mode, with no rows selected,
            // however this one ended.
            mActionMode = null;
            mFileAdapter.removeSelection();
        }

    };

    /**
     * An instance field initializer, so it is already set when onCreate passes it to the
     * permission request.
     */
    private final String[] mStoragePermission = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
