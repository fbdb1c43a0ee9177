/*
 * Binds audio entries to RecyclerView rows, showing each file's name after its last slash beside a
 * music icon, either as a row or as a square grid cell a quarter of the screen wide. The list is
 * held by reference from setList. Checked positions live in a SparseBooleanArray that stores only
 * true entries, so its size is the selected count. Row taps and long presses are passed back with
 * the bound position through fileSelectionInterface; the activity decides what they mean and calls
 * toggleSelection, removeSelection and remove.
 */
package com.quaneria.filemanager.audiocollection.audiofile;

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

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.videocollection.videofile.fileSelectionInterface;

import java.util.ArrayList;

public class AudioFileListAdapter extends RecyclerView.Adapter<AudioFileListAdapter.ViewHolder> {
    private ArrayList<AudioFileListModel> mDirArrList;
    /**
     * Read only in onCreateViewHolder to choose the layout, so holders that already exist keep the
     * layout they were inflated with.
     */
    private boolean isListView = false;
    private Context mContext;
    View view;
    private fileSelectionInterface mSelectInterface;
    private float height, width;
    /**
     * Keyed by adapter position; it holds true values only, since unchecking deletes the key.
     */
    private SparseBooleanArray mSelectedItemsIds;

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView mFileIv;
        private TextView mFolderNameTv;
        private RelativeLayout mSubFileRl,mTopListRl;

        public ViewHolder(View itemView) {
            super(itemView);
            mFileIv = itemView.findViewById(R.id.file_iv);
            mFolderNameTv = itemView.findViewById(R.id.file_name_tv);
            mSubFileRl = itemView.findViewById(R.id.sub_file_row_rl);
            mTopListRl = itemView.findViewById(R.id.top_list_rl);
        }
    }

    public AudioFileListAdapter(Context context,fileSelectionInterface listener) {
        mContext = context;
        mSelectInterface = listener;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    /**
     * Keeps the caller's list instead of copying it; it must be set before the adapter is
     * attached, since getItemCount reads it.
     */
    public void setList(ArrayList<AudioFileListModel> mDirArrList) {
        this.mDirArrList = mDirArrList;
        notifyDataSetChanged();
    }

    public void setListView(boolean isList) {
        isListView = isList;
        notifyDataSetChanged();
    }

    @Override
    public AudioFileListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (isListView)
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_row, parent, false);
        else
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_grid_row, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final AudioFileListAdapter.ViewHolder holder, final int position) {
        // The name is the text after the last '/': "/sdcard/Music/a.mp3" gives "a.mp3", and a path
        // without '/' shows whole because lastIndexOf returns -1.
        holder.mFolderNameTv.setText(mDirArrList.get(position).filePath.substring(mDirArrList.get(position).filePath.lastIndexOf("/") + 1));
        holder.mFileIv.setImageResource(R.drawable.ic_music);
        // Grid cells are forced square at a quarter of the screen width, with a 1-pixel margin.
        if (!isListView) {
            getDimen(mContext);
            Log.v("width", "width: " + width);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) width);
            layoutParams.setMargins(1, 1, 1, 1);
            holder.mTopListRl.setLayoutParams(layoutParams);
        }
        // Checked rows get a translucent highlight; every bind resets unchecked rows to
        // transparent because row views are reused.
        holder.mSubFileRl.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4
                : Color.TRANSPARENT);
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
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    /**
     * Requires mContext to be an Activity, since the metrics come from its window manager. Integer
     * division gives the cell width, for example 1080 / 4 = 270 pixels.
     */
    private void getDimen(Context context) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay()
                .getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        width = (displaymetrics.widthPixels/4);
    }

    /**
     * Removes by equals from the shared list; the model does not override equals, so this matches
     * the same instance only.
     */
    public void remove(AudioFileListModel object) {
        mDirArrList.remove(object);
        notifyDataSetChanged();
    }

    public ArrayList<AudioFileListModel> getFileList() {
        return mDirArrList;
    }

    public void toggleSelection(int position) {
        // An absent position reads as false, so the first toggle checks it.
        selectView(position, !mSelectedItemsIds.get(position));
    }

    // Remove all selections
    public void removeSelection() {
        // Replaced rather than cleared, so a reference taken earlier through getSelectedIds keeps
        // its old contents.
        mSelectedItemsIds = new SparseBooleanArray();
        notifyDataSetChanged();
    }

    // Item checked on selection
    public void selectView(int position, boolean value) {
        // Unchecking deletes the key instead of storing false, which keeps size() equal to the
        // number checked.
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

    public SparseBooleanArray getSelectedIds() {
        // Returns the live array, not a copy, until removeSelection replaces it.
        return mSelectedItemsIds;
    }

}
