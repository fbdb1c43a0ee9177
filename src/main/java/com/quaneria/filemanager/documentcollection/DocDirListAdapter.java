/*
 * Shows the scanned document paths as rows of an icon and a file name, and reports taps back to
 * the owner. The list arrives through setList, which must run before the adapter is attached,
 * because getItemCount reads it. A tap on a row's name calls selectPos on the given listener with
 * that row's position.
 */
package com.quaneria.filemanager.documentcollection;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;

import java.util.ArrayList;

public class DocDirListAdapter extends RecyclerView.Adapter<DocDirListAdapter.ViewHolder> {
    private ArrayList<DocDirectoryModel> mDirArrList;
    private Context mContext;
    private imgDirSelectionInterface mSelectInterface;

    public DocDirListAdapter(Context context, imgDirSelectionInterface imgDirSelectionInterface) {
        this.mContext = context;
        this.mSelectInterface = imgDirSelectionInterface;
    }

    /**
     * Keeps the caller's own list rather than a copy, so the positions passed to selectPos index
     * the caller's list.
     */
    public void setList(ArrayList<DocDirectoryModel> dirArrList) {
        this.mDirArrList = dirArrList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.img_dir_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final DocDirectoryModel model = mDirArrList.get(position);

        holder.mFolderNameTv.setText(mDirArrList.get(position).DirectoryPath.substring(mDirArrList.get(position).DirectoryPath.lastIndexOf("/") + 1));

        // Icons are chosen by case-sensitive suffix, so "A.TXT" falls through to the generic
        // document icon.
        if(model.DirectoryPath.endsWith(".txt")){
            holder.mImgView.setImageResource(R.drawable.ic_text);
        }else if(model.DirectoryPath.endsWith(".mp3") || model.DirectoryPath.endsWith(".aac")){
            holder.mImgView.setImageResource(R.drawable.ic_music);
        }else {
            if(model.DirectoryPath.endsWith(".doc") || model.DirectoryPath.endsWith(".docx")){
                holder.mImgView.setImageResource(R.drawable.ic_doc);
            }else {
                holder.mImgView.setImageResource(R.drawable.ic_document);
            }
        }

        // Only the name text reacts to taps, and it reports the position bound here.
        holder.mFolderNameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        public ViewHolder(View itemView) {
            super(itemView);
            mImgView = itemView.findViewById(R.id.dir_iv);
            mFolderNameTv = itemView.findViewById(R.id.folder_name_tv);
        }
    }
}
