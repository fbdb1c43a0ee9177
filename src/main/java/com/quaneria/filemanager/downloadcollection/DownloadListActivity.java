/*
 * Lists the files directly inside one folder, named by an intent extra, with the category as the
 * title, and lets the user open, multi-select and delete them. onCreate reads the extras, builds
 * the views and adapter, and fills the list at once or after the storage permission grant. The
 * adapter reports taps and long presses through selectPos and selectPosLongPress. A non-null
 * mActionMode marks selection mode, where taps toggle rows and the delete action removes rows and
 * their files. The right toolbar button switches between a list and a 4-column grid, re-sorting
 * and reattaching the adapter.
 */
package com.quaneria.filemanager.downloadcollection;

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
import com.quaneria.filemanager.imagecollection.files.SortBasedFilePath;
import com.quaneria.filemanager.imagecollection.files.fileSelectionInterface;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class DownloadListActivity extends RuntimePermissionsActivity implements View.OnClickListener, fileSelectionInterface {
    private DownloadListAdapter mFileAdapter;
    private ArrayList<DownloadListModel> mFilePathList;
    private FileListHolder mFileListHolder;
    private String mSelectedCategory = "";
    private String mFolderPath = "";
    private ActionMode mActionMode;
    private final String TAG = DownloadListActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSIONS = 21;
    private final String[] mStoragePermission = {
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    private boolean isList = true;
    private int mNumberOfRows = 2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.directory_file_list_activity);
        // getIntentValues runs first because FileListHolder, built in controlInitialization, sets
        // the title from mSelectedCategory, and the listing needs mFolderPath.
        getIntentValues();
        controlInitialization();
        // Below Lollipop the folder is listed at once; from API 21 up the listing waits for
        // onPermissionsGranted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath);
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }
    }

    private void getIntentValues() {
        mSelectedCategory = getIntent().getStringExtra("selected_category");
        // A missing folder_path leaves this null, and new File(null) in createGridItems then
        // throws NullPointerException; getIntent(Context, String, String) sets both extras.
        mFolderPath = getIntent().getStringExtra("folder_path");

        Log.v(TAG, "mFolderPath: " + mFolderPath);
    }

    private void controlInitialization() {
        mFilePathList = new ArrayList<>();
        mFileListHolder = new FileListHolder(findViewById(R.id.top_conainer_rl), this);
        mFileAdapter = new DownloadListAdapter(this, this);
        // The adapter learns the starting layout, a list, from isList.
        mFileAdapter.setListView(isList);
    }

    public static Intent getIntent(Context context, String category, String folderPath) {
        Intent intent = new Intent(context, DownloadListActivity.class);
        intent.putExtra("selected_category", category);
        intent.putExtra("folder_path", folderPath);
        return intent;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ib:
                finish();
                break;

            case R.id.right_ib_1:
                // isList is true while the linear layout is showing. A tap switches to the other
                // layout, a 4-column grid or a list, and passes the new flag to the adapter.
                if (isList) {
                    isList = false;
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_list);
                    mFileListHolder.mLayoutManager = new GridLayoutManager(getApplicationContext(), 4);
                    mFileListHolder.mDownloadFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                } else {
                    mFileListHolder.mRightIb.setImageResource(R.drawable.ic_grid);
                    isList = true;
                    mFileListHolder.mLayoutManager = new LinearLayoutManager(getApplicationContext());
                    mFileListHolder.mDownloadFileRv.setLayoutManager(mFileListHolder.mLayoutManager);
                }

                // Re-sorting and setting the adapter again makes the RecyclerView drop its old
                // rows and bind fresh ones under the new layout flag.
                Collections.sort(mFilePathList, new SortBasedFilePath());
                mFileAdapter.setList(mFilePathList);
                mFileAdapter.setListView(isList);
                mFileListHolder.mDownloadFileRv.setAdapter(mFileAdapter);
                break;
        }
    }

    @Override
    public void selectPos(int position) {
        // In selection mode a tap toggles its row. When that leaves nothing selected, the mode
        // ends before any title update, and onDestroyActionMode clears mActionMode.
        if (mActionMode != null) {
            mFileAdapter.toggleSelection(position);
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                return;
            }
        }
        if (mActionMode != null) {
            // The title counts the selection, e.g. "3 selected".
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }
        // A file is opened on a tap outside selection mode; an IOException is only logged.
        if (mActionMode == null && new File(mFilePathList.get(position).filePath).isFile()) {
            try {
                FileOpen.openFile(this, new File(mFilePathList.get(position).filePath));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A long press always toggles its row first. It then starts selection mode if none is running,
     * or ends the mode once nothing is selected. For example, a long press on row 2 with no mode
     * selects that row and titles the new mode "1 selected". startActionMode can return null, and
     * then no title is set.
     */
    @Override
    public void selectPosLongPress(int pos) {

        Log.v("actionMode", "onLong press" + pos);
        mFileAdapter.toggleSelection(pos);
        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;
        Log.v("actionMode", "hasCheckedItems: " + hasCheckedItems);

        if (mActionMode == null) {
            mActionMode = startActionMode(modeCallBack);
        } else if (!hasCheckedItems && mActionMode != null) {
            mActionMode.finish();
        }

        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        createGridItems(mFolderPath);
    }


    /**
     * Drives selection mode: it shows the menu from menu_xml, deletes the selected files on the
     * delete item, and clears the selection on every exit.
     */
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.menu_xml, menu);
            // Returning true lets the mode start.
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // False tells the framework the menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete:

                    SparseBooleanArray selected = mFileAdapter.getSelectedIds();
                    // Selected positions are visited from the highest key down, so that as rows
                    // leave the list, the positions still to be read keep pointing at the same
                    // items. For example, with rows 1 and 4 selected, row 4 is removed before row
                    // 1.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            DownloadListModel selectedItem = mFileAdapter.getFileList().get(selected.keyAt(i));
                            mFileAdapter.remove(selectedItem);
                            Log.v("deleteFile", "selectedItem.filePath: " + selectedItem.filePath);
                            // The row leaves the adapter before GlobalUtil.deleteRecursive is
                            // called on its path.
                            GlobalUtil.deleteRecursive(DownloadListActivity.this, new File(selectedItem.filePath));
                        }
                    }

                    // Any action, handled or not, clears the selection and ends the mode; the
                    // callback returns false either way.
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
            // A null mActionMode marks "not in selection mode" for selectPos and
            // selectPosLongPress, and no row stays selected past the mode.
            mActionMode = null;
            mFileAdapter.removeSelection();
        }
    };


    /**
     * Lists only the direct children of folder, without descending. Each non-directory whose path
     * lacks "Hike/stickers" becomes a row, and directories are skipped.
     */
    private void createGridItems(final String folder) {
        final File directory = new File(folder);
        final File[] files = directory.listFiles();

        // Unreadable directories give no listing
        if (files != null) {
            for (final File file : files) {
                if (!file.isDirectory()) {
                    if (!file.getAbsolutePath().contains("Hike/stickers")) {
                        Log.v(TAG, "imgfullfilePath: " + file.getAbsolutePath());
                        mFilePathList.add(new DownloadListModel(file.getAbsolutePath()));
                    }
                } else {
                    Log.v(TAG, "does not contain any image files. " + file.getAbsolutePath());
                }
            }
        }
        // setData runs even when the listing is null, so an unreadable folder shows an empty list
        // rather than a detached one.
        setData();
    }

    private void setData() {
        // Sorting before setList and setAdapter gives the first bind its final order.
        Collections.sort(mFilePathList, new SortBasedDownloadFilePath());
        mFileAdapter.setList(mFilePathList);
        mFileListHolder.mDownloadFileRv.setAdapter(mFileAdapter);
    }


    /**
     * Binds the toolbar and list views and must be built after setContentView and getIntentValues.
     * The toolbar becomes the action bar showing only its custom title, the category. Rows start
     * as a vertical list, and the layout toggle starts hidden.
     */
    class FileListHolder {
        private RecyclerView.LayoutManager mLayoutManager;
        private RecyclerView mDownloadFileRv;
        private Toolbar mToolbar;
        private ImageView mLeftIb, mRightIb, mSliderIv;
        private TextView mTitleTv;

        private FileListHolder(View mainContainer, View.OnClickListener listener) {
            mDownloadFileRv = mainContainer.findViewById(R.id.file_rv);
            mToolbar = mainContainer.findViewById(R.id.tool_bar_layout);
            mLeftIb = mainContainer.findViewById(R.id.left_ib);
            mRightIb = mainContainer.findViewById(R.id.right_ib_1);
            mSliderIv = mainContainer.findViewById(R.id.right_ib_2);

            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new LinearLayoutManager(getApplicationContext());
            mDownloadFileRv.setLayoutManager(mLayoutManager);
            mDownloadFileRv.setItemAnimator(new DefaultItemAnimator());
            mRightIb.setVisibility(View.INVISIBLE);
            mRightIb.setOnClickListener(listener);
            mLeftIb.setOnClickListener(listener);
            mTitleTv.setText(mSelectedCategory);
        }
    }
}
