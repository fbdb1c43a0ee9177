/*
 * Serves a ViewPager one page per file of the list. setList swaps in a new list and tells the
 * pager to refresh. instantiateItem builds an ImageView for a position, has GlobalUtil load that
 * file's path into it, adds it to the container and returns the view itself as the page key, and
 * destroyItem removes that same view.
 */
package com.quaneria.filemanager.imagecollection.imageslide;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quaneria.filemanager.GlobalUtil;
import com.quaneria.filemanager.imagecollection.files.FileListModel;

import java.util.ArrayList;

/**
 * One page per file of the list, each an ImageView showing that image.
 */
public class ImageSlideAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<FileListModel> mFilePathList = new ArrayList<>();

    public ImageSlideAdapter(Context context) {
        mContext = context;
    }

    public void setList(ArrayList<FileListModel> filePathList) {
        mFilePathList = filePathList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mFilePathList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view, so identity is the whole match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        GlobalUtil.imageLoadURL(mContext, mFilePathList.get(position).filePath, imageView);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
