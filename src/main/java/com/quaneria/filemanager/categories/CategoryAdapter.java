/*
 * Binds a list of category models to grid rows, each showing a name and an icon, and reports the
 * tapped row's position to the selection listener given at construction. The list arrives through
 * setList, which refreshes the whole view. It must be set before the RecyclerView asks for the
 * item count, because getItemCount reads it directly.
 */
package com.quaneria.filemanager.categories;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneria.filemanager.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolder> {

    private ArrayList<CategoryModel> mDirArrList;
    private Context mContext;
    private categorySelectionInterface mSelectListener;
    private float height, width;

    public CategoryAdapter(Context context, categorySelectionInterface selectListener) {
        mContext = context;
        mSelectListener = selectListener;
    }

    public void setList(ArrayList<CategoryModel> dirArrList) {
        mDirArrList = dirArrList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.category_item_row, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.mCategoryNameTv.setText(mDirArrList.get(position).name);
        holder.mCategoryIv.setImageResource(mDirArrList.get(position).imgId);
        // Refreshes the screen-size fields on every bind. The cast inside getDimen needs the
        // constructor's context to be an Activity.
        getDimen(mContext);

        // The listener reports the position captured when the row was bound, so it is replaced
        // each time a recycled holder is bound again.
        holder.mRowRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelectListener.selectPos(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDirArrList.size();
    }

    /**
     * Looks up the row's views once, when the holder is created, so each bind can skip
     * findViewById.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mCategoryNameTv;
        private ImageView mCategoryIv;
        private RelativeLayout mRowRl;
        public ViewHolder(View itemView) {
            super(itemView);
            mCategoryNameTv = itemView.findViewById(R.id.category_name_tv);
            mCategoryIv = itemView.findViewById(R.id.category_iv);
            mRowRl = itemView.findViewById(R.id.row_rl);
        }
    }

    private void getDimen(Context mContext) {
        DisplayMetrics displaymetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        height = displaymetrics.heightPixels;
        // The int division happens before the result widens to float, so a 1080 px wide screen
        // gives 270.
        width = (displaymetrics.widthPixels) / 4;
    }
}
