/*
 * Binds a list of file paths to rows. Each row shows the name after the last '/' and an image
 * loaded through GlobalUtil, laid out either as a list row or as a square grid cell a quarter of
 * the screen wide. Taps and long presses go back to the fileSelectionInterface with the row's
 * position. Selection is kept here as a set of positions in a SparseBooleanArray, which the
 * activity toggles, counts and clears. setList keeps the caller's list by reference, so remove
 * changes that list too.
 */
package com.quaneria.filemanager.sdcardcollection;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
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

public class SDCardListAdapter extends RecyclerView.Adapter<SDCardListAdapter.ViewHolder> {

    private fileSelectionInterface mSelectInterface;
    private Context mContext;
    private ArrayList<SDCardListModel> mDirArrList;
    /**
     * Read only when a holder is created, to pick the row layout.
     */
    private boolean isListView = false;
    /**
     * Holds only true entries, because selectView deletes a position on false, so size() equals
     * the number of selected rows.
     */
    private SparseBooleanArray mSelectedItemsIds;
    private float width, height;
    /**
     * The last inflated row view, kept between calls and used only inside onCreateViewHolder.
     */
    View view;

    public SDCardListAdapter(Context context, fileSelectionInterface iInterface) {
        this.mContext = context;
        this.mSelectInterface = iInterface;
        mSelectedItemsIds = new SparseBooleanArray();
    }

    public void setList(ArrayList<SDCardListModel> dirArrList) {
        this.mDirArrList = dirArrList;
        notifyDataSetChanged();
    }

    public void setListView(boolean isList) {
        this.isListView = isList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // isListView true uses file_list_row. false uses file_list_grid_row plus the square sizing
        // in onBindViewHolder.
        if (isListView)
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_row, parent, false);
        else
            view = LayoutInflater.from(mContext).inflate(R.layout.file_list_grid_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // The row shows only the last path segment, e.g. "/storage/sdcard0/DCIM/a.jpg" shows
        // "a.jpg".
        holder.mFolderNameTv.setText(mDirArrList.get(position).filePath.substring(mDirArrList.get(position).filePath.lastIndexOf("/") + 1));
        String path = mDirArrList.get(position).filePath;
        GlobalUtil.imageFileLoadURL(mContext, mDirArrList.get(position).filePath, holder.mFileIv, path);

        if (!isListView) {

            // The cell size is recomputed on every bind; a screen 1080 pixels wide gives 270-pixel
            // squares.
            getDimen(mContext);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) width, (int) width);
            layoutParams.setMargins(1, 1, 1, 1);
            holder.mTopListRl.setLayoutParams(layoutParams);
        }

        // Always set because holders are recycled. Transparent clears a highlight left from
        // another position.
        holder.mSubFileRl.setBackgroundColor(mSelectedItemsIds.get(position) ? 0x9934B5E4 : Color.TRANSPARENT);
        holder.mSubFileRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured at bind time; notifyDataSetChanged after each list
                // or selection change rebinds the rows, so it stays current.
                mSelectInterface.selectPos(position);
            }
        });
        holder.mSubFileRl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mSelectInterface.selectPosLongPress(position);
                // Returning true consumes the long press, so the click listener does not also
                // fire.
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
        // widthPixels / 4 is integer division, so a width of 1081 also gives 270.
        width = displaymetrics.widthPixels / 4;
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
     * Removes by equals, which SDCardListModel does not override, so the same instance taken from
     * getFileList must be passed in.
     */
    public void remove(SDCardListModel object) {
        mDirArrList.remove(object);
        notifyDataSetChanged();
    }

    public ArrayList<SDCardListModel> getFileList() {
        return mDirArrList;
    }

    public void toggleSelection(int position) {
        selectView(position, !mSelectedItemsIds.get(position));
    }

    public void removeSelection() {
        // A new array replaces the old one, so a SparseBooleanArray obtained earlier from
        // getSelectedIds no longer changes.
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
