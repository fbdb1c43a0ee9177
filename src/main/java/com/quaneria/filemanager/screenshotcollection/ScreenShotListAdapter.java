/*
 * Binds file paths to rows that show the file name and an image loaded by GlobalUtil. Rows use
 * either a list layout or a square grid cell, four per screen width. Selected positions are kept
 * in a SparseBooleanArray and drawn with a translucent highlight. Taps and long presses are passed
 * by position to the fileSelectionInterface listener, which decides what they do. setList must be
 * called before the adapter is attached. The context must be an Activity, because grid cells read
 * the window's display metrics.
 */
package com.quaneria.filemanager.screenshotcollection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;
import com.quaneria.filemanager.imagecollection.files.FileListModel;
import com.quaneria.filemanager.imagecollection.files.fileSelectionInterface;

import java.util.ArrayList;

public class ScreenShotListAdapter extends RecyclerView.Adapter<ScreenShotListAdapter.ViewHolder> {

    /**
     * Holds the most recently inflated row view; each holder keeps its own reference.
     */
    View view;

    private boolean isListView = false;
    private float height,width;
    private Context mContext;
    private ArrayList<FileListModel> mDirArrList;
    private fileSelectionInterface mSelectInterface;

    private SparseBooleanArray mSelectedItemsIds;


    public ScreenShotListAdapter(Context context, fileSelectionInterface listener
    ) {
        this.mContext = context;
        mSelectInterface = listener;
        mSelectedItemsIds = new SparseBooleanArray();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIv;
        private TextView mFolderNameTv;
        private RelativeLayout mSubFileRl, mTopListRl;

        public ViewHolder(View itemView) {
            super(itemView);
            mFileIv = itemView.findViewById(R.id.file_iv);
            mFolderNameTv = itemView.findViewById(R.id.file_name_tv);
            mSubFileRl = itemView.findViewById(R.id.sub_file_row_rl);
            mTopListRl = itemView.findViewById(R.id.top_list_rl);
        }
    }

    /**
     * Keeps the caller's list itself, so removals here change the caller's list too.
     */
    public void setList(ArrayList<FileListModel> list) {
        mDirArrList = list;
        notifyDataSetChanged();
    }

    public void setListView(boolean isList) {
        isListView = isList;
        notifyDataSetChanged();
    }

    @Override
    public ScreenShotListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // isListView true inflates file_list_row, false inflates file_list_grid_row. Only holders
        // created after a change use the new layout.
        if (isListView) {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_row, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_grid_row, parent, false);
        }


        ViewHolder viewHolder = new ViewHolder(view);

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ScreenShotListAdapter.ViewHolder holder, final int position) {

        // Shows the text after the last "/". For "/a/b/shot.png" this is "shot.png"; a path with
        // no "/" gives lastIndexOf -1, so the whole string is shown.
        holder.mFolderNameTv.setText(mDirArrList.get(position).filePath.substring(mDirArrList.get(position).filePath.lastIndexOf("/") + 1));
        GlobalUtil.imageLoadURL(mContext, mDirArrList.get(position).filePath, holder.mFileIv);

        // Grid cells are sized square in code. With a 1080-pixel-wide display, 1080 / 4 = 270, so
        // each cell is 270 by 270 with 1-pixel margins.
        if (!isListView) {

            getDimen(mContext);
            Log.v("width", "width: " + width);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) width);
            params.setMargins(1, 1, 1, 1);
            holder.mTopListRl.setLayoutParams(params);
        }

        // Every bind sets the background explicitly, so a recycled holder never keeps the
        // highlight of a row it showed before.
        holder.mSubFileRl.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);

        holder.mSubFileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position is captured at bind time; notifyDataSetChanged after removals rebinds
                // rows, so the captured value stays current.
                mSelectInterface.selectPos(position);
            }
        });

        holder.mSubFileRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                mSelectInterface.selectPosLongPress(position);
                return true;
            }
        });


    }

    @Override
    public int getItemCount() {
        // Throws if setList has not been called, since mDirArrList starts null.
        return mDirArrList.size();

    }

    /**
     * Casts the context to Activity, so the adapter must be built with an Activity context.
     */
    private void getDimen(Context context) {

        // pass a activity context to get the WindowManager
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // to get the exact display size
        height = metrics.heightPixels;
        // widthPixels and 4 are ints, so the division truncates before the result is stored as a
        // float.
        width = metrics.widthPixels / 4;

    }

    /**
     * Removes by object rather than position, so later positions shift down by one.
     */
    public void remove(FileListModel object) {
        mDirArrList.remove(object);
        notifyDataSetChanged();
    }

    public ArrayList<FileListModel> getFileList() {
        return mDirArrList;
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove selection after unchecked
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Item checked on selection
    public void selectView(int position, boolean value) {
        // Only true entries are stored, so size() equals the number of selected rows.
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);
        notifyDataSetChanged();
    }

    // Get number of selected item
    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    // Get total selected ids
    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }
}
