/*
 * Shows a grid of hidden photo paths that arrive in the "data" extra, and lets the user switch
 * into a selection mode where checked items are restored or deleted through SecretAlbumDAO on a
 * worker thread. Each worker edits a copy of listData, posts the result back with postListUpdate,
 * then sends a handler message that refreshes the grid, clears the selection, dismisses the
 * spinner and closes the screen once nothing is left. Separately it scans MediaStore for JPEG and
 * PNG images grouped by folder name, so the access button can open one folder in
 * ShowImageActivity. Outside selection mode, tapping an item opens ImageActivity, and the list it
 * returns replaces listData.
 */
package com.brinedor.privacyguard.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.applock.views.CustomStyleBigDialog;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.adapter.ChildAdapter;
import com.brinedor.privacyguard.model.ImageBean;
import com.brinedor.privacyguard.picturehide.SecretAlbumDAO;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

@SuppressWarnings("unused")
public class ShowHideImageActivity extends FullscreenNeedPasswordActivity {
    private GridView mGridView;
    private List<String> listData;
    private ChildAdapter adapter;
    private SecretAlbumDAO db;
    private CheckBox bu_transform;
    private ImageView ivShow;
    private Button buAccess;
    private Button btRecover;
    private Button btDelete;
    /**
     * Created anew for each confirmed restore or delete; dismissed by the handler when the work
     * ends and again in onDestroy.
     */
    private ProgressDialog mypDialog;
    // 获取gridview选中的item的下标值
    private List<Integer> selectItems;
    // 选中的数目
    private int checkNum;
    /**
     * Keyed by the folder's own name, not its full path, so two folders with the same name in
     * different places share one entry. initSystemImages only appends, so callers clear it before
     * a rescan.
     */
    protected HashMap<String, List<String>> mSystemPhotoMap = new HashMap<String, List<String>>();
    /**
     * One ImageBean per scanned folder; becomes null after a scan that found no images, because
     * subGroupOfImage returns null for an empty map.
     */
    private List<ImageBean> listImageBean = new ArrayList<ImageBean>();
    /**
     * Database rows read once in onCreate and handed to every DAO call as a lookup; they are not
     * reloaded after restores or deletes.
     */
    private List<HashMap<String, String>> images;
    /**
     * What codes the workers send; the handler switches on the same values, 1 and 2.
     */
    public int RECOVERTAG = 1;
    public int DELETETAG = 2;

    /**
     * Built during field initialisation, which happens on the main thread, so its messages and
     * posted Runnables run there in the order they were queued.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Restore and delete finish the same way: refresh the grid and button label, drop
                // the old selection and dismiss the spinner.
                case 1:
                    adapter.notifyDataSetChanged();
                    dataChanged();
                    if (selectItems != null && selectItems.size() > 0) {
                        selectItems.clear();
                    }
                    mypDialog.dismiss();
                    // An empty grid means every hidden photo was handled, so the screen closes
                    // itself.
                    if (adapter.getCount() == 0) {
                        finish();
                        overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
                    }
                    break;
                case 2:
                    adapter.notifyDataSetChanged();
                    dataChanged();
                    if (selectItems != null && selectItems.size() > 0) {
                        selectItems.clear();
                    }
                    mypDialog.dismiss();
                    if (adapter.getCount() == 0) {
                        finish();
                        overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
                    }
                    break;

                default:
                    break;
            }
        }
    };
    /**
     * True while browsing. Flipped on every change of bu_transform, so it stays opposite to that
     * checkbox's state, and onItemClick treats false as selection mode.
     */
    private Boolean boolean1 = true;
    ImageBean imageBean = new ImageBean();

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.show_image_activity);
        db = new SecretAlbumDAO(ShowHideImageActivity.this);
        ImageView imageViewBack = (ImageView) findViewById(R.id.imageView_show_image_activity);
        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
            }
        });
        mGridView = (GridView) findViewById(R.id.child_grid);
        // May be null when the extra is absent; both checks below guard against that.
        List<String> list = (List<String>) getIntent().getStringArrayListExtra("data");
        TextView titleTextView = (TextView) findViewById(R.id.tv_image_activitytitle);
        listData = new ArrayList<String>();
        // extra中的值通过intent传过来
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                listData.add(list.get(i));
            }
        }
        // 标题显示文件夹名
        if (list != null && list.size() > 0) {
            String firstPath = list.get(0);
            // The title is the folder holding the first path; for "/x/Camera/a.jpg" it is
            // "Camera".
            String parentName = new File(firstPath).getParentFile().getName();
            titleTextView.setText(parentName);

        }
        bu_transform = (CheckBox) findViewById(R.id.btim_show_image_activity_edit);
        ivShow = (ImageView) findViewById(R.id.iv_show_image_activity_show);
        btRecover = (Button) findViewById(R.id.bu_recover_hide_photo1);
        btDelete = (Button) findViewById(R.id.browse_delete_show_image_activity);
        buAccess = (Button) findViewById(R.id.bu_access_system_photo_show_image);
        // listData非空时，将adapter赋值
        if (listData != null && listData.size() > 0) {
            adapter = new ChildAdapter(this, listData, mGridView);
        }
        // Loaded before the grid is wired up so the restore and delete workers already have it.
        images = db.queryData();
        mGridView.setAdapter(adapter);
        btRecover.setVisibility(View.GONE);
        btDelete.setVisibility(View.GONE);
        // Starts the background folder scan that the access button later reads.
        getSystemImages();
        bu_transform.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checked enters selection mode: recover and delete become visible and the access
                // button is hidden; unchecking reverses this.
                if (isChecked) {
                    btRecover.setVisibility(View.VISIBLE);
                    btDelete.setVisibility(View.VISIBLE);
                    ivShow.setVisibility(View.VISIBLE);
                    buAccess.setVisibility(View.GONE);
                    adapter.isShow(false);
                    adapter.notifyDataSetChanged();
                    boolean1 = boolean1 ? false : true;
                } else {
                    btRecover.setVisibility(View.GONE);
                    btDelete.setVisibility(View.GONE);
                    buAccess.setVisibility(View.VISIBLE);
                    adapter.isShow(true);
                    adapter.notifyDataSetChanged();
                    boolean1 = boolean1 ? false : true;
                }
            }
        });

        /**
         * 跳转到系统相册
         */
        buAccess.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null list means the last scan found no images at all.
                if (listImageBean == null) {
                    Toast.makeText(ShowHideImageActivity.this, getResources().getString(R.string.not_photo), Toast.LENGTH_LONG).show();
                } else {
                    if ((listImageBean != null & listImageBean.size() > 0)) {
                        List<String> childList;
                        // Uses the same lock as the synchronized initSystemImages, so this waits
                        // for a running background scan, then rescans synchronously on the main
                        // thread. Both collections are cleared first because the scan appends to
                        // the map.
                        synchronized (ShowHideImageActivity.this) {
                            listImageBean.clear();
                            mSystemPhotoMap.clear();
                            initSystemImages();
                            if (listImageBean == null) {
                                Toast.makeText(ShowHideImageActivity.this, getResources().getString(R.string.not_photo), Toast.LENGTH_LONG).show();
                                return;
                            }
                            // Takes the folder of the first ImageBean; since it comes from HashMap
                            // iteration, which folder that is is not fixed.
                            childList = mSystemPhotoMap.get(listImageBean.get(0).getFolderName());
                        }
                        // Called outside the lock, because it finishes this activity and starts
                        // another.
                        startActivityMethod(childList);
                    } else {
                        Toast.makeText(ShowHideImageActivity.this, getResources().getString(R.string.not_photo), Toast.LENGTH_LONG).show();
                    }
                }
            }
        });

        // 删除选中的图片
        btDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(ShowHideImageActivity.this);
                builder.setMessage(getResources().getString(R.string.photo_delete_photo_dialog));
                builder.setPositiveButton(getResources().getString(R.string.photo_cancel), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(getResources().getString(R.string.photo_ensure), new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Logs how many items were checked when the user confirmed.
                        BrinedorAnalysis.logHidePicsDeleteClicked(checkNum);
                        dialog.dismiss();
                        mypDialog = new ProgressDialog(ShowHideImageActivity.this);
                        mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                        mypDialog.setCancelable(false);
                        mypDialog.setTitle(getResources().getString(R.string.photo_to_load));
                        // The spinner and worker only start when listData has entries.
                        if (listData.size() != 0 || listData == null) {
                            mypDialog.show();
                            new Thread() {

                                public void run() {
                                    int j = 0;
                                    // The worker edits a copy, so the adapter's list is only
                                    // changed on the main thread by postListUpdate.
                                    List<String> workList = new ArrayList<String>(listData);
                                    /**
                                     * 按排好序的下标依次删除，j为已删除的数目，用于修正下标
                                     */
                                    for (int i = 0; i < selectItems.size(); i++) {
                                        // A corrected index past the end stops the loop, but the
                                        // partial result is still published and the handler still
                                        // runs.
                                        if (selectItems.get(i) - j > workList.size() - 1) {
                                            postListUpdate(workList);
                                            mHandler.sendEmptyMessage(DELETETAG);
                                            return;
                                        }
                                        try {
                                            // The file and its database row are removed before the
                                            // path leaves the copy, because both calls look the
                                            // item up by that path.
                                            if (workList.size() > 0 && workList != null) { // 更新位置,删除正确的;
                                                db.deleteRestorePicture(workList.get(selectItems.get(i) - j), images);
                                                db.deleteSQLRestorePicture(workList.get(selectItems.get(i) - j), images);
                                                // remove(Object) drops the first entry equal to this
                                                // path, which is the same slot unless an earlier
                                                // entry holds the same path.
                                                workList.remove(workList.get(selectItems.get(i) - j));
                                                j++;
                                                // Counts down per handled item so dataChanged shows
                                                // the remaining checked count on the recover button.
                                                checkNum--;
                                            }
                                        } catch (Exception e) {
                                            Log.e("VideoAcitivity_delete", "" + e);
                                            e.printStackTrace();
                                        }

                                    }
                                    // Posted before the message, so the queue copies the new list
                                    // into listData before the handler refreshes the grid.
                                    postListUpdate(workList);
                                    mHandler.sendEmptyMessage(DELETETAG);
                                }
                            }.start();
                        }
                    }
                });
                CustomStyleBigDialog dialog = builder.create();
                dialog.setCancelable(false);
                // With nothing selected the dialog is built but never shown, so the tap does
                // nothing.
                if (selectItems != null && selectItems.size() > 0) {
                    dialog.show();
                }
                return;
            }
        });
        // 跳转到图片详情
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 当为false时代表选中状态
                if (!boolean1) {
                    // The item's view tag holds the adapter's ViewHolder; its checkbox is toggled
                    // and the new state is written into the shared selection map under this
                    // position.
                    ChildAdapter.ViewHolder holder = (ChildAdapter.ViewHolder) view.getTag();
                    holder.mCheckBox.toggle();
                    ChildAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                    if (holder.mCheckBox.isChecked()) {
                        checkNum++;
                    } else {
                        checkNum--;
                    }
                    // With nothing checked the button shows the bare label; otherwise the count is
                    // appended, such as "(3)".
                    if (checkNum == 0) {
                        btRecover.setText(getResources().getString(R.string.photo_hide_not));
                    } else {
                        btRecover.setText(getResources().getString(R.string.photo_hide_not) + "(" + checkNum + ")");
                    }
                    // Re-read from the adapter on every tap and sorted, because both workers rely
                    // on ascending order for their index correction.
                    selectItems = adapter.getSelectItems();
                    Collections.sort(selectItems);
                } else {
                    // In browse mode the tapped position and the whole list go to ImageActivity;
                    // request code 200 is handled in onActivityResult.
                    Intent intent = new Intent(ShowHideImageActivity.this, ImageActivity.class);
                    intent.putExtra("currentItem", position);
                    intent.putStringArrayListExtra("listData", (ArrayList<String>)listData);
                    startActivityForResult(intent, 200);
                    overridePendingTransition(R.anim.photo_hide_in, R.anim.photo_hide_out);
                }
            }
        });
        // 从图片文件夹中还原指定图片
        btRecover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onclickRecoverHidePicture();
            }
        });
    }

    /**
     * 弹出对话框，确定是否从图片保险箱还原指定图片 还原指定图片 onclickRecoverHidePicture
     */
    private void onclickRecoverHidePicture() {
        CustomStyleBigDialog.Builder builder = new CustomStyleBigDialog.Builder(ShowHideImageActivity.this);
        builder.setMessage(getResources().getString(R.string.photo_recover_photo_dialog));
        builder.setPositiveButton(getResources().getString(R.string.photo_cancel), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.photo_ensure), new android.content.DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
				BrinedorAnalysis.logHidePicsUnhideClicked(checkNum);
				dialog.dismiss();
                mypDialog = new ProgressDialog(ShowHideImageActivity.this);
                mypDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                mypDialog.setCancelable(false);
                mypDialog.setTitle(getResources().getString(R.string.photo_to_load));
                if (listData.size() != 0 || listData == null) {
                    mypDialog.show();
                    new Thread() {
                        public void run() {
                            dataHidePictureRenew();
                        }
                    }.start();
                }
            }
        });
        CustomStyleBigDialog dialog = builder.create();
        dialog.setCancelable(false);
        if (selectItems != null && selectItems.size() > 0) {
            dialog.show();
        }
    }

    /**
     * 删除还原指定图片
     */
    private void dataHidePictureRenew() {
        int j = 0;
        List<String> workList = new ArrayList<String>(listData);
        for (int i = 0; i < selectItems.size(); i++) {
            // Past the end of the shrinking copy: publish what was done so far and stop.
            if (selectItems.get(i) - j > workList.size() - 1) {
                postListUpdate(workList);
                mHandler.sendEmptyMessage(RECOVERTAG);
                return;
            }
            try {
                if (workList.size() > 0 && workList != null) { // 更新位置
                    // All three calls use the same path, read before it is removed from the list.
                    // Restore runs before the two deletes.
                    db.restorePicture(workList.get(selectItems.get(i) - j), images);
                    db.deleteRestorePicture(workList.get(selectItems.get(i) - j), images);
                    db.deleteSQLRestorePicture(workList.get(selectItems.get(i) - j), images);
                    workList.remove(workList.get(selectItems.get(i) - j));
                    // Counts this removal so later selected indices are shifted back by one more
                    // slot.
                    j++;
                    checkNum--;
                }
            } catch (Exception e) {
                Log.e("ShowHideIamgeActivity_restore", "" + e);
                e.printStackTrace();
            }
        }
        postListUpdate(workList);
        mHandler.sendEmptyMessage(RECOVERTAG);
    }

    /**
     * Copies the worked list into listData on the main thread, before the handler message runs.
     */
    private void postListUpdate(final List<String> workList) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                boolean removed = workList.size() != listData.size();
                listData.clear();
                listData.addAll(workList);
                if (removed) {
                    for (int i1 = 0; i1 < listData.size(); i1++) {
                        ChildAdapter.getIsSelected().put(i1, false);
                    }
                }
            }
        });
    }

    /**
     * 获取手机中的图片
     */
    private void getSystemImages() {
        // 若SD卡不存在或无法使用
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, getResources().getString(R.string.photo_not_sd), Toast.LENGTH_SHORT).show();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    initSystemImages();

                }
            }).start();
        }
    }

    /**
     * 加载手机中的图片
     */
    private synchronized void initSystemImages() {
        Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        ContentResolver mContentResolver = getContentResolver();
        // 只查询jpeg和png的图片
        Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
                new String[]{"image/jpeg", "image/png"}, MediaStore.Images.Media.DATE_MODIFIED);

        while (mCursor.moveToNext()) {
            // 获取图片的路径
            String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));
            // 获取该图片的父路径名
            String parentName = new File(path).getParentFile().getName();
            // The first image of a folder creates its list; later ones append to it.
            if (!mSystemPhotoMap.containsKey(parentName)) {
                List<String> chileList = new ArrayList<String>();
                chileList.add(path);
                mSystemPhotoMap.put(parentName, chileList);
            } else {
                mSystemPhotoMap.get(parentName).add(path);
            }
        }
        // The cursor is closed before grouping so it is released even though the map is kept.
        mCursor.close();
        // 更新当前ImageBean
        listImageBean = subGroupOfImage(mSystemPhotoMap);
    }

    /**
     * 跳转至系统相册
     */
    private void startActivityMethod(List<String> childList) {
        // The activity is finished first; when the folder list is empty nothing else starts and
        // the user simply leaves this screen.
        finish();
        Intent mIntent = new Intent(ShowHideImageActivity.this, ShowImageActivity.class);
        // 传递文件夹中的所有图片的地址
        if (childList != null && childList.size() > 0) {
            mIntent.putStringArrayListExtra("data", (ArrayList<String>) childList);
            startActivity(mIntent);
            overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        }
    }

    @Override
    protected void onResume() {
        // Guarded because the adapter is only created when paths arrived.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Called from the handler after each worker finishes, when checkNum has already been reduced
     * by the handled items.
     */
    private void dataChanged() {
        adapter.notifyDataSetChanged();
        if (checkNum == 0) {
            btRecover.setText(getResources().getString(R.string.photo_hide_not));
        } else {
            btRecover.setText(getResources().getString(R.string.photo_hide_not) + "(" + checkNum + ")");
        }
    }

    /**
     * 利用HashMap分组扫描的图片，将图片对象存入List
     */
    private List<ImageBean> subGroupOfImage(HashMap<String, List<String>> mGruopMap) {
        if (mGruopMap.size() == 0) {
            return null;
        }
        List<ImageBean> list = new ArrayList<ImageBean>();
        // 遍历
        Iterator<Map.Entry<String, List<String>>> it = mGruopMap.entrySet().iterator();
        while (it.hasNext()) {
            ImageBean mImageBean = new ImageBean();
            Map.Entry<String, List<String>> entry = it.next();
            String key = entry.getKey();// 获取父路径名
            List<String> value = entry.getValue();
            mImageBean.setFolderName(key);
            mImageBean.setImageCounts(value.size());
            mImageBean.setTopImagePath(value.get(0));// 获取该组的第一张图片
            list.add(mImageBean);
        }
        return list;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        adapter.notifyDataSetChanged();

        synchronized (this) {
            if ((mSystemPhotoMap != null & mSystemPhotoMap.size() > 0)) {
                mSystemPhotoMap.clear();
            }
        }
        getSystemImages();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press of a hold closes the screen with this transition; repeats go
        // to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
            overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 200:
                try {
                    ArrayList<String> listExtra = data.getStringArrayListExtra("arrList");
                    Boolean booleanExtra = data.getExtras().getBoolean("ImageActivity");
                    if (booleanExtra) {
                        finish();
                        overridePendingTransition(R.anim.photo_hide_recover_out, R.anim.photo_hide_recover_in);
                    }
                    // The list is updated even after finish was called, so the adapter stays
                    // consistent with what ImageActivity returned.
                    listData.clear();
                    listData.addAll(listExtra);
                    adapter.notifyDataSetChanged();

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner left open by a running restore or delete so it does not stay
        // attached to the destroyed window.
        if (mypDialog != null) {
            mypDialog.dismiss();
        }
        super.onDestroy();
    }
}
