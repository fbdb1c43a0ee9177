/*
 * Lists the image files of one folder, named by intent extras, in a RecyclerView that switches
 * between a single column and a four-column grid. onCreate reads the extras and builds the toolbar
 * holder and adapter, then loads the files at once below Lollipop or else requests storage
 * permissions and loads them in onPermissionsGranted. The adapter shares mFilePathList, so
 * removals through it also shrink the list given to the slideshow. Row taps open the slideshow,
 * while long presses start a contextual action mode whose delete item removes the selected files
 * from the list and from storage.
 */
package com.quaneria.filemanager.imagecollection.files;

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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.imagecollection.imageslide.ImageSlideActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class FileListActivity extends RuntimePermissionsActivity implements View.OnClickListener, fileSelectionInterface {


    private FileListAdapter mFileAdapter;
    private boolean isList = true;
    private ArrayList<FileListModel> mFilePathList;
    /**
     * Request code passed to requestAppPermissions; onPermissionsGranted does not check the code
     * it receives.
     */
    private final static int REQUEST_PERMISSIONS = 21;
    private ActionMode mActionMode;
    private int mNumberOfRows = 2;
    private FileListHolder mFileListHolder;
    private String mSelectedCategory = "";
    private String mFolderPath = "";
    private final String TAG = FileListActivity.class.getSimpleName();
    private final String[] mStoragePermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Builds the launch intent; its two extra keys must match the ones getIntentValues reads.
     */
    public static Intent getIntent(Context _mcontext, String _mSelectedCategory, String _mSelectedCategoryPath) {

        Intent mIntent = new Intent(_mcontext, FileListActivity.class);
        mIntent.putExtra("selected_category", _mSelectedCategory);
        mIntent.putExtra("folder_path", _mSelectedCategoryPath);
        return mIntent;
    }


    // action mode....
    private ActionMode.Callback modeCallBack = new ActionMode.Callback() {


        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater menuInflater = mode.getMenuInflater();
            // Returning true lets the mode start, showing the inflated menu.
            menuInflater.inflate(R.menu.menu_xml, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, final Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            int id = item.getItemId();
            switch (id) {
                case R.id.action_delete:
                    SparseBooleanArray selected = mFileAdapter.getSelectedIds();
                    // SparseBooleanArray keeps its keys in ascending order, so this walks selected
                    // positions from highest to lowest. With rows 1 and 3 selected, row 3 is
                    // removed first and row 1 still names the same file; in ascending order,
                    // removing row 1 would shift row 3's file to index 2, and the wrong file would
                    // be taken.
                    for (int i = (selected.size() - 1); i >= 0; i--) {
                        if (selected.valueAt(i)) {
                            // getFileList is mFilePathList itself, so this removal also drops the
                            // file from the activity's list.
                            FileListModel selectedItem = mFileAdapter.getFileList().get(selected.keyAt(i));
                            mFileAdapter.remove(selectedItem);
                            Log.v("deleteFile", "selectedItem.filePath: " + selectedItem.filePath);
                            GlobalUtil.deleteRecursive(FileListActivity.this, new File(selectedItem.filePath));
                        }
                    }

                    // Finishing the mode also runs onDestroyActionMode, which clears the selection
                    // again and sets mActionMode to null.
                    mFileAdapter.removeSelection();
                    mode.finish();
                    break;
                // Any other menu item just clears the selection and ends the mode, as delete does.
                default:
                    mFileAdapter.removeSelection();
                    mode.finish();
                    break;
            }

            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Cleared so that the next long press starts a fresh action mode, with no rows
            // selected, however this one ended.
            mActionMode = null;
            mFileAdapter.removeSelection();

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_list_activity);
        // The extras are read first because the toolbar holder built in controlInitialization sets
        // its title from mSelectedCategory.
        getIntentValues();
        // The list, holder and adapter must exist before createGridItems fills them and attaches
        // the adapter.
        controlInitialization();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            createGridItems(mFolderPath);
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
        mFilePathList = new ArrayList<FileListModel>();
        // The activity serves as the click listener for the toolbar buttons and, on the next line,
        // as the selection callback for the adapter's rows.
        mFileListHolder = new FileListHolder(findViewById(R.id.top_conainer_rl), FileListActivity.this);
        mFileAdapter = new FileListAdapter(FileListActivity.this, FileListActivity.this);
        // isList starts true, so the adapter inflates single-column rows to match the holder's
        // LinearLayoutManager.
        mFileAdapter.setListView(isList);


    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_ib:
                finish();
                break;
            case R.id.right_ib_2:
                // Opens the slideshow on the whole current list, starting from its first file.
                startActivity(ImageSlideActivity.getIntent(FileListActivity.this, mFilePathList, 0));
                break;
            case R.id.right_ib_1:
                // isList true means the single-column list is showing, and false means the
                // four-column grid. The span of 4 must equal the divisor the adapter uses for cell
                // width.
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
                // The list is sorted again and handed back, and the adapter is given the new mode
                // before it is attached again, so rows are bound with the layout that matches
                // isList.
                Collections.sort(mFilePathList, new SortBasedFilePath());
                mFileAdapter.setList(mFilePathList);
                mFileAdapter.setListView(isList);
                mFileListHolder.mFileRv.setAdapter(mFileAdapter);
                break;
            default:

                break;


        }
    }


    /**
     * Looks up the toolbar and list views once and sends clicks on the three toolbar buttons to
     * the listener it is given.
     */
    class FileListHolder {
        private RecyclerView mFileRv;
        private Toolbar mToolbar;
        private TextView mTitleTv;
        private RecyclerView.LayoutManager mLayoutManager;
        private ImageView mLeftIb, mRightIb, mSliderIv;

        private FileListHolder(View _mView, View.OnClickListener _listener) {
            mFileRv = _mView.findViewById(R.id.file_rv);
            mToolbar = _mView.findViewById(R.id.tool_bar_layout);
            mLeftIb = _mView.findViewById(R.id.left_ib);
            mRightIb = _mView.findViewById(R.id.right_ib_1);
            mSliderIv = _mView.findViewById(R.id.right_ib_2);
            // setSupportActionBar must run before the getSupportActionBar calls so that they
            // configure this toolbar, which then shows a custom title view instead of the default
            // title.
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);


            // Starts as a single column, matching the initial isList value of true.
            mLayoutManager = new LinearLayoutManager(FileListActivity.this.getApplicationContext());
            mFileRv.setLayoutManager(mLayoutManager);
            mFileRv.setItemAnimator(new DefaultItemAnimator());
            mRightIb.setImageResource(R.drawable.ic_grid);
            mSliderIv.setImageResource(R.drawable.ic_slides);
            mRightIb.setVisibility(View.VISIBLE);
            mSliderIv.setVisibility(View.VISIBLE);
            mRightIb.setOnClickListener(_listener);
            mLeftIb.setOnClickListener(_listener);

            mTitleTv.setText(mSelectedCategory);
            mSliderIv.setOnClickListener(_listener);
        }
    }

    @Override
    public void selectPos(int _position) {
        // While selecting, a tap toggles the row and opens nothing; the mode ends with its last
        // selected row.
        if (mActionMode != null) {
            mFileAdapter.toggleSelection(_position);
            if (mFileAdapter.getSelectedCount() == 0) {
                mActionMode.finish();
                return;
            }
        }

        if (mActionMode != null) {
            // The title shows the current count, for example 2 selected after a second row is
            // tapped during the mode.
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }
        if (mActionMode == null) {
            // Outside the mode, a tap opens the slideshow at the tapped row's index in the sorted
            // list.
            startActivity(ImageSlideActivity.getIntent(FileListActivity.this, mFilePathList, _position));
        }

    }

    @Override
    public void selectPosLongPress(int _position) {
        Log.v("actionMode", "onLong press" + _position);
        // The toggle runs before the mode is checked. From an empty selection, the first long
        // press selects one row and starts the mode. A long press that unselects the last selected
        // row leaves the count at 0.
        mFileAdapter.toggleSelection(_position);
        boolean hasCheckedItems = mFileAdapter.getSelectedCount() > 0;
        Log.v("actionMode", "hasCheckedItems: " + hasCheckedItems);
        if (mActionMode == null) {
            mActionMode = startActionMode(modeCallBack);
        } else if (!hasCheckedItems && mActionMode != null) {
            // there are no selected items, finish the actionMode
            mActionMode.finish();
        }
        if (mActionMode != null) {
            mActionMode.setTitle(String.valueOf(mFileAdapter.getSelectedCount()) + " selected");
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
        // requestCode is ignored, so any request that reaches here loads the folder.
        createGridItems(mFolderPath);
    }

    private void createGridItems(String directoryPath) {

        // listFiles returns null when the path is not a readable directory; nothing is then added,
        // and setData still attaches the empty list.
        File[] imageFiles = new File(directoryPath).listFiles(new ImageFileFilter());

        if (imageFiles != null) {
            for (File file : imageFiles) {

                // Only plain files are kept; any listed entry that is a directory is logged and
                // skipped.
                if (!file.isDirectory()) {
                    String imgfullfilePath = file.getAbsolutePath();
                    // Paths containing this fixed substring are left out of the list.
                    if (imgfullfilePath.contains("Hike/stickers")) {
                    } else {
                        Log.v(TAG, "imgfullfilePath: " + imgfullfilePath);
                        // Entries are appended, so each call adds to whatever mFilePathList
                        // already holds.
                        mFilePathList.add(new FileListModel(imgfullfilePath));
                    }
                } else {
                    Log.v(TAG, "does not contain any image files. "
                            + file.getAbsolutePath());
                }

            }
        }
        setData();
    }

    private void setData() {
        // Sorted by file name, ignoring case, so row positions, selection keys and slideshow
        // indexes all follow this order.
        Collections.sort(mFilePathList, new SortBasedFilePath());
        mFileAdapter.setList(mFilePathList);
        mFileListHolder.mFileRv.setAdapter(mFileAdapter);
    }
}
