/*
 * Shows the home screen: a three-column grid of media categories and, below it, one card row per
 * detected storage volume with a used/total label and an animated usage bar. Tapping a category
 * maps its grid position to the screen for that media type, and tapping a storage row opens the
 * file list at that volume's path. Storage rows are built directly before Android M; on M and
 * later they are built after the runtime storage request is granted, through onPermissionsGranted.
 * getStorageDirectories gathers candidate paths, and externalMemoryList filters, names and
 * inflates them, setting each row's view id to its index in the shared list.
 */
package com.quaneria.filemanager.categories;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quaneria.filemanager.R;
import com.quaneria.filemanager.RuntimePermissionsActivity;
import com.quaneria.filemanager.audiocollection.audiodirectory.AudioDirectoryActivity;
import com.quaneria.filemanager.documentcollection.DocDirectoryActivity;
import com.quaneria.filemanager.downloadcollection.DownloadListActivity;
import com.quaneria.filemanager.imagecollection.imagedirectory.ImageDirectoryActivity;
import com.quaneria.filemanager.screenshotcollection.ScreenShotListActivity;
import com.quaneria.filemanager.sdcardcollection.SDCardListActivity;
import com.quaneria.filemanager.videocollection.videodirectory.VideoDirectoryActivity;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class CategoryItemsActivity extends RuntimePermissionsActivity implements View.OnClickListener, categorySelectionInterface {

    private Context mContext;
    /**
     * Icons are in grid order, and index i pairs with the i-th name built in onCreate. selectPos
     * relies on the same order to pick the target screen.
     */
    private Integer[] mImgId = {R.drawable.ic_image, R.drawable.ic_video,
            R.drawable.ic_music, R.drawable.ic_download, R.drawable.ic_document, R.drawable.ic_image};
    private String[] mName;
    private ArrayList<CategoryModel> mCategoryList;
    private CategoryItemHolder mCategoryItemHolder;
    private CategoryAdapter mCategoryAdapter;
    private final String[] mStoragePermission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final int REQUEST_PERMISSIONS = 21;
    /**
     * This field is static, so every instance shares it. When true, getStorageDirectories also
     * lists the filesystem root.
     */
    public static boolean rootMode = false;
    /**
     * The handler is created while the activity is constructed on the main thread. Runnables
     * posted to it from the progress threads therefore run where views may be touched.
     */
    private Handler handler = new Handler();
    /**
     * Holds the storage entries found by externalMemoryList. A row's view id is its index here,
     * and the row's click handler uses that index to find the path.
     */
    List<EntryItem> list = new ArrayList<EntryItem>();
    SubHolder mSubHolder;
    /**
     * Holds the last formatted sizes, which are overwritten for each storage row.
     */
    private String total, used;
    final Pattern DIR_SEPARATOR = Pattern.compile("/");

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.category_item_activity);

        // The names must exist before controlInitialization runs, because setCategoryItems builds
        // one model per name.
        mName = new String[]{getAppString(R.string.category_image), getAppString(R.string.category_video), getAppString(R.string.category_audio), getAppString(R.string.category_download), getAppString(R.string.category_document),

                getAppString(R.string.category_screenshot)};

        controlInitialization();

        // Below Android M, storage permissions are granted at install time, so the storage rows
        // can be built right away.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            externalMemoryList(CategoryItemsActivity.this);
        } else {
            super.requestAppPermissions(mStoragePermission, R.string.runtime_permissions_txt, REQUEST_PERMISSIONS);
        }

    }

    @Override
    public void onPermissionsGranted(final int requestCode) {
        externalMemoryList(CategoryItemsActivity.this);
    }

    private void controlInitialization() {
        mCategoryList = new ArrayList<>();
        mContext = this;
        // Wiring the holder needs the inflated layout, so this runs only after setContentView.
        mCategoryItemHolder = new CategoryItemHolder(findViewById(R.id.top_conainer_rl), this);

        mCategoryAdapter = new CategoryAdapter(CategoryItemsActivity.this, this);
        setCategoryItems();
    }

    private void setCategoryItems() {
        // The loop is bounded by mName. Both arrays hold six entries, which gives six models.
        for (int i = 0; i < mName.length; i++) {
            mCategoryList.add(new CategoryModel(mName[i], mImgId[i]));
        }
        mCategoryAdapter.setList(mCategoryList);
        mCategoryItemHolder.mCategoryRv.setAdapter(mCategoryAdapter);
    }

    /**
     * Looks up the top-level views once, installs the toolbar and sets up the category grid. The
     * same listener handles the toolbar button and both footer links.
     */
    class CategoryItemHolder {
        private LinearLayout mCardLl;
        private RecyclerView mCategoryRv;
        private TextView mTitleTv, mPrivacyTv, mMoreAppsTv;
        private Toolbar mToolbar;
        private ImageView mLeftIb;

        RecyclerView.LayoutManager mLayoutManager;

        public CategoryItemHolder(View view, View.OnClickListener listener) {

            mCategoryRv = view.findViewById(R.id.category_rv);
            mMoreAppsTv = view.findViewById(R.id.more_apps_tv);
            mPrivacyTv = view.findViewById(R.id.privacy_tv);
            mToolbar = view.findViewById(R.id.tool_bar_layout);
            mCardLl = view.findViewById(R.id.card_ll);
            mLeftIb = view.findViewById(R.id.left_ib);
            // The toolbar must become the action bar before getSupportActionBar is called;
            // otherwise those calls would find no action bar.
            setSupportActionBar(mToolbar);
            mTitleTv = mToolbar.findViewById(R.id.title_tv);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
            getSupportActionBar().setDisplayShowHomeEnabled(false);
            getSupportActionBar().setDisplayShowCustomEnabled(true);

            mLayoutManager = new GridLayoutManager(CategoryItemsActivity.this, 3); // three-column grid for the categories
            mCategoryRv.setItemAnimator(new DefaultItemAnimator());
            mCategoryRv.setLayoutManager(mLayoutManager);
            mLeftIb.setVisibility(View.INVISIBLE);

            mLeftIb.setOnClickListener(listener);
            mTitleTv.setText(getAppString(R.string.app_name));
            mMoreAppsTv.setOnClickListener(listener);
            mPrivacyTv.setOnClickListener(listener);
            // Underlines both footer links by adding the flag to their existing paint flags.
            mPrivacyTv.setPaintFlags(mPrivacyTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            mMoreAppsTv.setPaintFlags(mMoreAppsTv.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        }
    }

    class SubHolder {
        private TextView mStorageTv;
        private TextView mStorageSpaceTv;
        private ProgressBar mProgressBar;
        private RelativeLayout mSubStorageRl;


        /**
         * The click handler reads the row's view id, which externalMemoryList sets to the entry's
         * index after this constructor runs and before any click can happen.
         */
        private SubHolder(final View rowview, View.OnClickListener listener) {
            mProgressBar = rowview.findViewById(R.id.pb);
            mProgressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_drawable));
            mStorageTv = rowview.findViewById(R.id.storage_tv);
            mStorageSpaceTv = rowview.findViewById(R.id.storage_space_tv);
            mSubStorageRl = rowview.findViewById(R.id.sub_storage_rl);
            mSubStorageRl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // the row view's id is its index in list
                    Log.v("onClick","list.path: "+list.get(rowview.getId()).path+"  viewId: "+ rowview.getId());
                    // Opens the file list titled with the row's displayed name and rooted at the
                    // path stored for this index.
                    startActivity(SDCardListActivity.getIntent(mContext,
                            mStorageTv.getText().toString().trim(), list.get(rowview.getId()).path));
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Handles clicks on the views that registered this activity as their listener: the toolbar
        // button and the two footer links.
        switch (view.getId()) {
            case R.id.sub_storage_rl:
                startActivity(SDCardListActivity.getIntent(mContext,
                        getAppString(R.string.category_sdcard),
                        Environment.getExternalStorageDirectory().getAbsolutePath()));
                break;
            case R.id.more_apps_tv:
                try {
                    // Opens a store search in an app. When no app handles the market scheme, the
                    // ActivityNotFoundException branch opens the store's web page instead.
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=pub:Example Publisher")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/developer?id=Example Publisher")));
                }
                break;
            case R.id.privacy_tv:
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getResources().getString(R.string.privacy_link)));
                startActivity(browserIntent);
        }

    }

    @Override
    public void selectPos(int pos) {
        if (pos == 0) {
            startActivity(ImageDirectoryActivity.getIntent(mContext, getAppString(R.string.category_image)));

        } else if (pos == 1) {
            startActivity(VideoDirectoryActivity.getIntent(mContext, getAppString(R.string.category_video)));
        } else if (pos == 2) {
            startActivity(AudioDirectoryActivity.getIntent(mContext, getAppString(R.string.category_audio)));
        } else if (pos == 3) {
            // Downloads and screenshots pass a fixed folder path, while the other categories pass
            // only their title.
            startActivity(DownloadListActivity.getIntent(mContext,
                    getAppString(R.string.category_download),
                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).toString()));
        } else if (pos == 4) {
            startActivity(DocDirectoryActivity.getIntent(mContext, getAppString(R.string.category_document)));
        } else if (pos == 5) {
            startActivity(ScreenShotListActivity.getIntent(mContext,
                    getAppString(R.string.category_screenshot),
                    Environment.getExternalStorageDirectory().getAbsolutePath() + "/Pictures/" + "Screenshots"));
        } else if (pos == 6) {
            startActivity(SDCardListActivity.getIntent(mContext,
                    getAppString(R.string.category_sdcard),
                    Environment.getExternalStorageDirectory().getAbsolutePath()));
        }
    }

    /**
     * The StatFs is re-pointed at the data directory before reading, so the result is the free
     * bytes there. Casting the block size to long before multiplying keeps the product out of int
     * range.
     */
    public static long remainingLocalStorage() {
        StatFs stat = new StatFs(
                Environment.getExternalStorageDirectory().getPath());
        stat.restat(Environment.getDataDirectory().getPath());
        long bytesAvailable = (long) stat.getBlockSize()
                * stat.getAvailableBlocks();

        return bytesAvailable;
    }

    public void externalMemoryList(Context mContext) {
        String name;
        final List<String> fpath = getStorageDirectories();
        // Known mount points get fixed names, and any other path uses its last segment, so
        // /storage/usbdisk shows as usbdisk.
        for (final String file : fpath) {
            File f = new File(file);

            if ("/storage/emulated/legacy".equals(file)) {
                name = "Storage";
            } else if ("/storage/emulated/0".equals(file)) {
                name = "Storage";
            } else if ("/storage/sdcard1".equals(file)) {
                name = "Extra Storage";
            } else if ("/".equals(file)) {
                name = "rootdirectory";
            } else {
                name = f.getName();
            }
            // skip directories that cannot be entered
            if (f.isDirectory() && !f.canExecute()) {
                continue;
            }
            list.add(new EntryItem(name, f.getAbsolutePath()));
        }

        // Each entry gets its own inflated card row. The percentage returned by
        // externalMemoryAvailable2 drives that row's bar animation.
        for (int i = 0; i < list.size(); i++) {

            View rowView=LayoutInflater.from(mContext).inflate(R.layout.card_category_row,null);
            SubHolder mSubHolder = new SubHolder(rowView, this);
            rowView.setTag(mSubHolder);
            rowView.setId(i);

            mCategoryItemHolder.mCardLl.addView(rowView);
            mSubHolder.mStorageTv.setText(list.get(i).title);

            // externalMemoryAvailable2 also writes the name and the used/total label, so the title
            // set just above is written again with the same value.
            fillProgressBar(mSubHolder.mProgressBar, externalMemoryAvailable2(list.get(i).title, list.get(i).path, mSubHolder.mStorageTv, mSubHolder.mStorageSpaceTv));
        }
    }

    /**
     * Returns used space as a percentage of total and writes "used/total" into spacetv. The
     * arithmetic is long, so it truncates before widening to double: 48 GB used of 64 GB gives 75.
     * A volume reporting a total of zero, such as an empty card slot, counts as 0 percent used.
     */
    public double externalMemoryAvailable2(String name, String path, TextView nametv, TextView spacetv) {
        long blockSize, totalBlocks, availableBlocks;
        File file = new File(path);

        StatFs sdCardStat = new StatFs(file.getPath());
        // Before API 18 only the int getters exist. Their results widen to long here, so the
        // products below are computed in long either way.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            blockSize = sdCardStat.getBlockSizeLong();
            totalBlocks = sdCardStat.getBlockCountLong();
            availableBlocks = sdCardStat.getAvailableBlocksLong();
        } else {
            blockSize = sdCardStat.getBlockSize();
            totalBlocks = sdCardStat.getBlockCount();
            availableBlocks = sdCardStat.getAvailableBlocks();
        }
        double per;

        long totalSize = blockSize * totalBlocks;
        long availableSize = blockSize * availableBlocks;

        per = totalSize == 0 ? 0 : (totalSize - availableSize) * 100 / totalSize;

        total = Formatter.formatFileSize(CategoryItemsActivity.this, totalSize);
        // The used size is total minus available.
        used = Formatter.formatFileSize(CategoryItemsActivity.this, totalSize - availableSize);
        spacetv.setText(used + "/" + total);
        nametv.setText(name);

        return per;
    }


    /**
     * Steps the bar one percent every 20 ms on a background thread, so 75 percent takes about 1.5
     * s. Each row's thread keeps its own target and count, so rows fill side by side.
     */
    private void fillProgressBar(final ProgressBar pb, double per) {
        final int p = (int) per;
        Log.v("pp", "pppp: " + p);
        new Thread(new Runnable() {
            private int progressStatus = 0;

            // Each pass sleeps 20 ms. An interrupt is only logged, and the loop carries on.
            public void run() {
                while (progressStatus < p) {
                    progressStatus += 1;
                    // animate the progress bar one step at a time

                    try {
                        Thread.sleep(20);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // Views may only be changed on the main thread, so each step is posted through
                    // the handler. The posted runnable reads progressStatus when it runs, which
                    // may already be a later step.
                    handler.post(new Runnable() {
                        public void run() {
                            pb.setProgress(progressStatus);
                        }
                    });
                }
            }
        }).start();


    }

    /**
     * Collects candidate storage roots in order: the primary path from the environment, then
     * secondary volumes, then per-volume app directory roots, root, and a USB mount. Only the last
     * three additions check for duplicates.
     */
    public List<String> getStorageDirectories() {
        // Final set of paths
        final ArrayList<String> rv = new ArrayList<>();
        // Primary physical SD-CARD (not emulated)
        final String rawExternalStorage = System.getenv("EXTERNAL_STORAGE");
        // All Secondary SD-CARDs (all exclude primary) separated by ":"
        final String rawSecondaryStoragesStr = System.getenv("SECONDARY_STORAGE");
        // Primary emulated SD-CARD
        final String rawEmulatedStorageTarget = System.getenv("EMULATED_STORAGE_TARGET");
        // Without an emulated target, the primary path comes from EXTERNAL_STORAGE, or
        // /storage/sdcard0 when that variable is unset or empty.
        if (TextUtils.isEmpty(rawEmulatedStorageTarget)) {
            // Device has physical external storage; use plain paths.
            if (TextUtils.isEmpty(rawExternalStorage)) {
                rv.add("/storage/sdcard0");
            } else {
                rv.add(rawExternalStorage);
            }
        } else {
            // Device has emulated storage; external storage paths should have
            // userId burned into them.
            final String rawUserId;
            // Before API 17, no user id segment is appended.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                rawUserId = "";
            } else {
                // Uses the last segment of the primary storage path as the user id when it is
                // numeric. For example, /storage/emulated/0 gives 0, and the entry becomes the
                // emulated target plus /0.
                final String path = Environment.getExternalStorageDirectory().getAbsolutePath();
                final String[] folders = DIR_SEPARATOR.split(path);
                final String lastFolder = folders[folders.length - 1];
                boolean isDigit = false;
                try {
                    Integer.valueOf(lastFolder);
                    isDigit = true;
                } catch (final NumberFormatException ignored) {
                }
                rawUserId = isDigit ? lastFolder : "";
            }
            // /storage/emulated/0[1,2,...]
            if (TextUtils.isEmpty(rawUserId)) {
                rv.add(rawEmulatedStorageTarget);
            } else {
                rv.add(rawEmulatedStorageTarget + File.separator + rawUserId);
            }
        }
        // Add all secondary storages
        if (!TextUtils.isEmpty(rawSecondaryStoragesStr)) {
            // All Secondary SD-CARDs split into array
            final String[] rawSecondaryStorages = rawSecondaryStoragesStr.split(File.pathSeparator);
            // Secondary entries are added as listed. externalMemoryList later skips any of them
            // that is a directory it cannot enter.
            Collections.addAll(rv, rawSecondaryStorages);
        }
        // With write permission on M or later, the environment-derived paths are discarded. Only
        // the app-directory roots, root and USB entries added below remain.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkStoragePermission()) rv.clear();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            String strings[] = getExtSdCardPathsForActivity(this);
            for (String s : strings) {
                File f = new File(s);
                // Adds a volume root only if it is not already listed and is a readable directory.
                if (!rv.contains(s)) if (canListFiles(f)) rv.add(s);
            }
        }
        if (rootMode) rv.add("/");

        File usb = getUsbDrive();
        // The USB path is added only when one is found and it is not already listed.
        if (usb != null && !rv.contains(usb.getPath())) rv.add(usb.getPath());
        for (int i = 0; i < rv.size(); i++) {
            Log.v("rv", "rrrrrrrrvvvvvvv: " + rv.get(i));
        }
        return rv;
    }

    public File getUsbDrive() {
        // Checks the children of /storage whose lowercased name contains usb, then two fixed mount
        // points. The first enterable match is returned, or null if none matches. listFiles
        // returns null when /storage cannot be listed, and the catch then falls through to the
        // fixed paths.
        File parent = new File("/storage");
        try {
            for (File f : parent.listFiles()) {
                if (f.exists() && f.getName().toLowerCase().contains("usb") && f.canExecute())
                    return f;
            }
        } catch (Exception e) {
        }

        parent = new File("/mnt/sdcard/usbStorage");
        if (parent.exists() && parent.canExecute()) return parent;
        parent = new File("/mnt/sdcard/usb_storage");
        if (parent.exists() && parent.canExecute()) return parent;
        return null;
    }

    public boolean checkStoragePermission() {
        // True only when write access to external storage has been granted.
        boolean perm = ActivityCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return perm;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    public static String[] getExtSdCardPathsForActivity(Context context) {
        List<String> paths = new ArrayList<>();
        // getExternalFilesDirs returns one directory per storage volume, with null for a volume
        // that is not available.
        for (File file : context.getExternalFilesDirs("external")) {
            if (file != null) {
                // Cuts off the app-specific suffix, so
                // /storage/emulated/0/Android/data/<package>/files/external becomes
                // /storage/emulated/0.
                int index = file.getAbsolutePath().lastIndexOf("/Android/data");
                if (index < 0) {
                    Log.w("AmazeFileUtils", "Unexpected external file dir: " + file.getAbsolutePath());
                } else {
                    String path = file.getAbsolutePath().substring(0, index);
                    try {
                        Log.v("pp", "pp:::::::::::::" + path + "  file: " + file.getAbsolutePath() + " file.read: " + file.canRead());

                        // The canonical form resolves links, so the same volume compares equal in
                        // the caller's contains check.
                        path = new File(path).getCanonicalPath();
                    } catch (IOException e) {
                        // Keep non-canonical path.

                    }
                    paths.add(path);
                }
            }
        }
        // Falls back to a fixed secondary card path when no volume directory was usable.
        if (paths.isEmpty()) paths.add("/storage/sdcard1");
        return paths.toArray(new String[0]);
    }

    public static boolean canListFiles(File f) {
        // True only for a readable directory. Any exception, such as a denied security check,
        // yields false.
        try {
            Log.v("ffff", "ffff::::::" + f.getAbsolutePath() + "   f: " + f.canRead());

            return (f.canRead() && f.isDirectory());
        } catch (Exception e) {
            return false;
        }
    }

}
