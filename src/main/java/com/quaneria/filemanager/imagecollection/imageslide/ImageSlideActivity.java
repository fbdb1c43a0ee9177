/*
 * Shows a list of image files as swipeable pages in a ViewPager, opening on a chosen page.
 * getIntent packs the list and start position as extras, and onCreate reads them back. It then
 * builds the holder and ImageSlideAdapter, and setData attaches the list and jumps to the chosen
 * page. The list travels as a serializable extra, so every FileListModel in it must be
 * serializable.
 */
package com.quaneria.filemanager.imagecollection.imageslide;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.imagecollection.files.FileListModel;

import java.util.ArrayList;

public class ImageSlideActivity extends RuntimePermissionsActivity implements View.OnClickListener{

    private ImageSlideHolder mImageSlideHolder;
    private String TAG = ImageSlideActivity.class.getSimpleName();
    private ImageSlideAdapter mImageSlideAdapter;
    private ArrayList<FileListModel> mFilePathList;
    private int mSelectedPos = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.image_slide_activity);
        // The list comes from the "file_list" extra.
        mFilePathList = (ArrayList<FileListModel>)getIntent().getSerializableExtra("file_list");
        // Falls back to 0, the first page, when the extra is absent.
        mSelectedPos = getIntent().getIntExtra("selected_pos",0);
        // Needs a non-null list. An empty one, from a folder with no images, shows no page.
        if(!mFilePathList.isEmpty()) {
            Log.v(TAG,"mFilePathList: "+ mFilePathList.get(0).filePath);
        }
        // Must come before setData, which uses the holder and adapter created here.
        controlInitialization();
        setData();
    }

    @Override
    public void onPermissionsGranted(int requestCode) {
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){

        }
    }

    private void controlInitialization(){
        mImageSlideHolder = new ImageSlideHolder(findViewById(R.id.top_conainer_rl),this);
        mImageSlideAdapter = new ImageSlideAdapter(this);
    }

    public static Intent getIntent(Context context, ArrayList<FileListModel> filePathList, int pos) {
        Intent intent = new Intent(context,
                ImageSlideActivity.class);
        intent.putExtra("file_list",filePathList);
        intent.putExtra("selected_pos",pos);
        return intent;
    }

    private void setData(){
        mImageSlideAdapter.setList(mFilePathList);
        mImageSlideHolder.mViewPager.setAdapter(mImageSlideAdapter);
        // The pager already opens on page 0, so it only jumps when a later page was chosen.
        if(mSelectedPos != 0) {
            mImageSlideHolder.mViewPager.setCurrentItem(mSelectedPos);
        }
    }

    class ImageSlideHolder {
        private ViewPager mViewPager;

        private ImageSlideHolder(View view, View.OnClickListener listener) {
            mViewPager = view.findViewById(R.id.view_pager);
        }
    }

}
