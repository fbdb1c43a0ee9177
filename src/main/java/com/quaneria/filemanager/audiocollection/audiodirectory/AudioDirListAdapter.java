/*
 * Shows audio folders as a list of names, one row per AudioDirectoryModel, and reports a tapped
 * row's position to the imgDirSelectionInterface given at construction. The list arrives only
 * through setList, so setList must run before the adapter is attached to a RecyclerView, because
 * getItemCount reads the list.
 */
package com.quaneria.filemanager.audiocollection.audiodirectory;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;

import java.util.ArrayList;

public class AudioDirListAdapter extends RecyclerView.Adapter<AudioDirListAdapter.ViewHolder> {

    private ArrayList<AudioDirectoryModel> mDirArrList;
    private Context mContext;
    private imgDirSelectionInterface mSelectInterface;

    public AudioDirListAdapter(Context mContext, imgDirSelectionInterface listener) {
        this.mContext = mContext;
        this.mSelectInterface = listener;
    }
    /**
     * Keeps the caller's list itself, not a copy, and redraws every row.
     */
    public void setList(ArrayList<AudioDirectoryModel> arrDirList) {
        mDirArrList = arrDirList;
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
        // Shows only the last path segment: "/storage/emulated/0/Music" appears as "Music".
        holder.mFolderNameTv.setText(mDirArrList.get(position).DirectoryPath.substring(mDirArrList.get(position).DirectoryPath.lastIndexOf("/") + 1));
        holder.mFolderNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The owner looks this position up in its own list, which is the one passed to
                // setList.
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

        public ViewHolder(View view) {
            super(view);
            mFolderNameTv = view.findViewById(R.id.folder_name_tv);
        }
    }
}
