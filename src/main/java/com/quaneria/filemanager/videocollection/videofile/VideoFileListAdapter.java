/*
 * Shows video files in a RecyclerView as either list rows or square grid cells, labelling each
 * with the text after its last slash and loading its image through GlobalUtil. Taps and long
 * presses only report the bound position to the fileSelectionInterface listener. Selection lives
 * in a SparseBooleanArray keyed by position, which toggleSelection, selectView and removeSelection
 * change before redrawing every row. setList must supply a list before items are counted, since
 * getItemCount reads it directly.
 */
package com.quaneria.filemanager.videocollection.videofile;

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

import java.util.ArrayList;

public class VideoFileListAdapter extends RecyclerView.Adapter<VideoFileListAdapter.ViewHolder> {

    /**
     * True picks the list row layout; false picks the grid layout and square sizing, read both
     * when holders are created and when they are bound.
     */
    private boolean isListView = false;
    private Context mContext;
    private ArrayList<VideoFileListModel> mDirArrList;
    View view;
    /**
     * Set by getDimen; width is a quarter of the screen width in pixels and sizes each grid cell.
     */
    private float width, height;
    private fileSelectionInterface mSelectInterface;

    //variable for selection mode
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * Keeps the caller's list object itself, so getFileList and remove work on that same list.
     */
    public void setList(ArrayList<VideoFileListModel> fileList) {
        mDirArrList = fileList;
        notifyDataSetChanged();
    }

    public void setListView(boolean isList) {
        isListView = isList;
        notifyDataSetChanged();
    }

    public VideoFileListAdapter(Context context, fileSelectionInterface listener) {
        mContext = context;
        this.mSelectInterface = listener;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isListView) {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_row, parent, false);
        } else {
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_grid_row, parent, false);
        }
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The label is the text after the last slash, so "/sdcard/Movies/a.mp4" shows "a.mp4"; a
        // path with no slash gives index -1 + 1 = 0 and shows in full.
        holder.mFolderNameTv.setText(mDirArrList.get(position).filePath.substring(mDirArrList.get(position).filePath.lastIndexOf("/") + 1));
        GlobalUtil.imageLoadURL(mContext, mDirArrList.get(position).filePath, holder.mFileIv);
        if (!isListView) {
            // Grid cells become width by width squares with one-pixel margins, recomputed on each
            // bind.
            getDimen(mContext);
            Log.v("width", "width: " + width);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) width, (int) width);
            params.setMargins(1, 1, 1, 1);
            holder.mTopListRl.setLayoutParams(params);
        }

        // Recycled holders are rebound, so the background is set in both cases, tinted when
        // selected and transparent otherwise.
        holder.mSubFileRl.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);
        holder.mSubFileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectInterface.selectPos(position);
            }
        });
        holder.mSubFileRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mSelectInterface.selectPosLongPress(position);
                // Returning true consumes the long press so a click is not also delivered.
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    private void getDimen(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // Integer division happens before the float store, so 1080 gives 270 and 1081 also gives
        // 270.
        width = displaymetrics.widthPixels / 4;
    }

    public void remove(VideoFileListModel object) {
        mDirArrList.remove(object);
        notifyDataSetChanged();
    }

    public ArrayList<VideoFileListModel> getFileList() {
        return mDirArrList;
    }

    /**
     * An absent key reads as false, so an unselected position becomes selected.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Replaces the array rather than clearing it, so an array earlier returned by getSelectedIds
     * keeps the old selection.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }


    /**
     * Only true is stored and deselection deletes the key, so getSelectedCount equals the number
     * of selected positions.
     */
    public void selectView(int position, boolean value) {
        if (value)
            mSelectedItemsIds.put(position, value);
        else
            mSelectedItemsIds.delete(position);

        notifyDataSetChanged();
    }

    public int getSelectedCount() {
        return mSelectedItemsIds.size();
    }

    public SparseBooleanArray getSelectedIds() {
        return mSelectedItemsIds;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIv;
        private TextView mFolderNameTv;
        private RelativeLayout mSubFileRl;
        private RelativeLayout mTopListRl;

        public ViewHolder(View itemView) {
            super(itemView);
            mFileIv = itemView.findViewById(R.id.file_iv);
            mFolderNameTv = itemView.findViewById(R.id.file_name_tv);
            mSubFileRl = itemView.findViewById(R.id.sub_file_row_rl);
            mTopListRl = itemView.findViewById(R.id.top_list_rl);
        }
    }
}
