/*
 * Shows DownloadListModel entries in a RecyclerView, either as one-column rows or as square grid
 * cells a quarter of the screen wide, each with a file name and an image loaded from its path.
 * Taps and long presses are passed by adapter position to the fileSelectionInterface given to the
 * constructor, which decides what they mean. Selection is held here as a map of positions that the
 * caller toggles, reads and clears, and each rebind colours rows from it. setList must run before
 * the RecyclerView asks for the item count.
 */
package com.quaneria.filemanager.downloadcollection;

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
import com.quaneria.filemanager.imagecollection.files.fileSelectionInterface;

import java.util.ArrayList;

public class DownloadListAdapter extends RecyclerView.Adapter<DownloadListAdapter.ViewHolder> {

    private ArrayList<DownloadListModel> mDirArrList;
    private Context mContext;
    View view;
    /**
     * Read only when a holder is created, so holders made before a setListView call keep the
     * layout they were inflated with.
     */
    private boolean isListView = false;
    private float width, height;
    private fileSelectionInterface mSelectInterface;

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

    public DownloadListAdapter(Context _mcontext, fileSelectionInterface _listener) {
        this.mContext = _mcontext;
        this.mSelectInterface = _listener;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public void setList(ArrayList<DownloadListModel> _bList) {
        this.mDirArrList=_bList;
        notifyDataSetChanged();
    }

    public void setListView(boolean _isList) {
        isListView = _isList;
        notifyDataSetChanged();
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

        // The label is the text after the last slash, so /sdcard/Download/a.pdf shows a.pdf; a
        // path with no slash shows whole, because lastIndexOf gives -1 and the substring starts at
        // 0.
        holder.mFolderNameTv.setText(mDirArrList.get(position).filePath.substring(mDirArrList.get(position).filePath.lastIndexOf("/") + 1));
        GlobalUtil.imageLoadURL(mContext,mDirArrList.get(position).filePath, holder.mFileIv);
        // In grid mode each cell is forced square at a quarter of the screen width, with a 1-pixel
        // margin on every side.
        if (!isListView) {
            getDimen(mContext);
            Log.v("width", "width: " + width);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) width);
            layoutParams.setMargins(1, 1, 1, 1);
            holder.mTopListRl.setLayoutParams(layoutParams);
        }
        // Rows whose position is a key in the selection map get the fixed highlight colour; others
        // are reset to transparent, which matters because holders are reused.
        holder.mSubFileRl.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);

        holder.mSubFileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectInterface.selectPos(position);
            }
        });

        holder.mSubFileRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mSelectInterface.selectPosLongPress(position);
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    /**
     * The context given to the constructor must be an Activity, since it is cast to reach the
     * display. Integer division sets the width, so a 1080-pixel-wide screen gives cells 270 pixels
     * wide.
     */
    private void getDimen(Context _mContext) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) _mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        this.height = displaymetrics.heightPixels;
        this.width = displaymetrics.widthPixels / 4;
    }

    public void remove(DownloadListModel object) {
        mDirArrList.remove(object);
        notifyDataSetChanged();
    }

    /**
     * Returns the list object passed to setList, so a caller that removes items from it changes
     * what this adapter shows.
     */
    public ArrayList<DownloadListModel> getFileList() {
        return mDirArrList;
    }

    /**
     * Holds only true entries, keyed by adapter position, because selectView deletes a key instead
     * of storing false; size() is therefore the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;

    /**
     * An absent key reads as false, so the first toggle of a row selects it and the second
     * unselects it.
     */
    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }


    /**
     * Swaps in a new empty map rather than clearing the old one, so a map obtained earlier from
     * getSelectedIds keeps its entries.
     */
    public void removeSelection() {
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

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
}
