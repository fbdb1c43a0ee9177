/*
 * Shows one row per image folder in a RecyclerView, labelled with the folder's last path segment
 * and given a thumbnail by GlobalUtil.imageFileLoadURL from the image stored with it. A tap on a
 * row sends the row's position to the selection callback. The list comes later through setList,
 * and getItemCount reads it, so setList has to run before the adapter is attached.
 */
package com.quaneria.filemanager.imagecollection.imagedirectory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.R;

import java.util.ArrayList;

public class ImageDirListAdapter extends RecyclerView.Adapter<ImageDirListAdapter.ViewHolder>{

    private Context mContext;
    private ArrayList<ImageDirectoryModel> mDirArrList;
    private imgDirSelectionInterface mSelectInterface;

    public ImageDirListAdapter(Context mContext, imgDirSelectionInterface mSelectInterface) {
        this.mContext = mContext;
        this.mSelectInterface = mSelectInterface;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then redraws every row. In the activity
     * it is the same list that selectPos indexes.
     */
    public void setList(ArrayList<ImageDirectoryModel> imageDirectoryList){
        mDirArrList = imageDirectoryList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.img_dir_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Takes the text after the last "/", so "/sdcard/DCIM/Camera" gives "Camera". A path with
        // no slash gets index -1 + 1 = 0 and shows whole.
        holder.mFolderNameTv.setText(mDirArrList.get(position).DirectoryPath.substring(mDirArrList.get(position).DirectoryPath.
                lastIndexOf("/") + 1));
        GlobalUtil.imageFileLoadURL(mContext, mDirArrList.get(position).ImagePath, holder.mImgView,mDirArrList.get(position).DirectoryPath);
        // The listener captures the position at bind time. That position is an index into the list
        // given to setList.
        holder.mRowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectInterface.selectPos(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mFolderNameTv;
        private ImageView mImgView;
        private RelativeLayout mRowRl;
        public ViewHolder(View itemView) {
            super(itemView);
            mFolderNameTv = itemView.findViewById(R.id.folder_name_tv);
            mImgView = itemView.findViewById(R.id.dir_iv);
            mRowRl = itemView.findViewById(R.id.sub_rl);
        }
    }
}
