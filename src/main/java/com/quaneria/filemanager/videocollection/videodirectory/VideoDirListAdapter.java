/*
 * Shows VideoDirectoryModel entries as rows of img_dir_row, each labelled with the last segment of
 * its folder path and given a thumbnail from its ImagePath. The caller hands the list in through
 * setList. A tap reports only the row position back through the imgDirSelectionInterface given to
 * the constructor, so the caller looks the entry up in its own list. setList must be called before
 * the RecyclerView asks for rows, since getItemCount reads the list directly.
 */
package com.quaneria.filemanager.videocollection.videodirectory;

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
import com.quaneria.filemanager.imagecollection.imagedirectory.imgDirSelectionInterface;

import java.util.ArrayList;

public class VideoDirListAdapter extends RecyclerView.Adapter<VideoDirListAdapter.ViewHolder> {

    private Context mContext;
    /**
     * Stored as given by setList, not copied, so the adapter and the caller share the same list
     * and its order.
     */
    private ArrayList<VideoDirectoryModel> mDirArrList;
    private imgDirSelectionInterface mSelectInterface;

    /**
     * The interface receives row taps; the activity passes itself here.
     */
    public VideoDirListAdapter(Context mContext, imgDirSelectionInterface imgDirSelectionInterface) {
        this.mContext=mContext;
        mSelectInterface = imgDirSelectionInterface;
    }

    public void setList(ArrayList<VideoDirectoryModel> virDirList) {
        mDirArrList=virDirList;
        notifyDataSetChanged();
    }

    @Override
    public VideoDirListAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.img_dir_row,viewGroup, false);
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }

    @Override
    public void onBindViewHolder(final VideoDirListAdapter.ViewHolder holder, final int position) {
        // The label is the text after the last '/': "/storage/emulated/0/Movies" shows "Movies". A
        // path with no slash is shown whole, since lastIndexOf gives -1 and substring(0) follows.
        holder.mFolderNameTv.setText(mDirArrList.get(position).DirectoryPath.substring(mDirArrList.get(position).DirectoryPath.lastIndexOf("/")+1));
        // The thumbnail comes from the video path stored for the folder; the folder path is passed
        // along with it.
        GlobalUtil.imageFileLoadURL(mContext,mDirArrList.get(position).ImagePath,holder.mImgView,mDirArrList.get(position).DirectoryPath);
        holder.mRowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // position is the one captured when the row was bound, and it indexes the list
                // passed to setList.
                mSelectInterface.selectPos(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    /**
     * Holds the row's name text, thumbnail and clickable container, looked up once per inflated
     * row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView mFolderNameTv;
        private ImageView mImgView;
        private RelativeLayout mRowRl;

        public ViewHolder(View itemView) {
            super(itemView);
            mFolderNameTv=itemView.findViewById(R.id.folder_name_tv);
            mImgView=itemView.findViewById(R.id.dir_iv);
            mRowRl=itemView.findViewById(R.id.sub_rl);
        }
    }
}
