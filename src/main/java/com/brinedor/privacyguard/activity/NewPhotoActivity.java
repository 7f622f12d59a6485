/*
 * Shows the new picture paths passed in the intent as a checkable grid and moves the ticked ones
 * into the secret album store. Each tap toggles a cell, updates the adapter's selection map and
 * checkNum, re-reads the sorted selection and refreshes the hide button. Confirming the hide
 * dialog starts a worker thread that saves and then deletes each ticked path through
 * SecretAlbumDAO, working on a copy of the list. It hands list changes back to the main thread,
 * and its final DISTAG message to mHandler refreshes the grid, closes the progress dialog and
 * leaves once nothing remains.
 */
package com.brinedor.privacyguard.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import cm.security.booster.applock.R;

import com.brinedor.applock.activity.FullscreenNeedPasswordActivity;
import com.brinedor.locker.common.Constants;
import com.brinedor.privacyguard.BrinedorAnalysis;
import com.brinedor.privacyguard.PrivacyguardApplication;
import com.brinedor.privacyguard.adapter.ChildAdapter;
import com.brinedor.privacyguard.picturehide.SecretAlbumDAO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class NewPhotoActivity extends FullscreenNeedPasswordActivity implements View.OnClickListener {
    /**
     * Picture paths from the intent extra; they are copied into listData so the grid has its own
     * list that can shrink as pictures are hidden.
     */
    private List<String> list;
    private SecretAlbumDAO db;
    /**
     * Image records from the application object, handed unchanged to every db.save call.
     */
    private List<HashMap<String, String>> images;

    /**
     * 文件夹下的文件图片
     */
    private List<String> listData;

    /**
     * Message code the worker sends to mHandler to trigger the grid refresh, the progress dialog
     * dismissal and a possible exit.
     */
    public static final int DISTAG = 1;

    /**
     * Grid展现图片
     */
    private GridView mGridView;

    /**
     * 当前选中的图片位置
     */
    private List<Integer> selectItems;
    private ChildAdapter adapter;

    private Button btnHidePhoto;
    private Button btnIgnore;
    /**
     * Number of ticked pictures: item clicks raise or lower it, each hidden picture lowers it, and
     * dataChanged uses it for the hide button.
     */
    private int checkNum;

    private AlertDialog progressBuilder;

    /**
     * Dismissed in onDestroy only when it is not null.
     */
    private ProgressDialog mypDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_photo);
        list = getIntent().getStringArrayListExtra(Constants.FLAG_NEW_PIC_SERIALIZABLE);

        PrivacyguardApplication app = (PrivacyguardApplication) getApplicationContext();

        db = new SecretAlbumDAO(this);
        mGridView = (GridView) findViewById(R.id.child_grid1);

        listData = new ArrayList<String>();

        for (int i = 0; i < list.size(); i++) {
            listData.add(list.get(i));
        }

        btnIgnore = (Button) findViewById(R.id.btn_ignore);
        btnHidePhoto = (Button) findViewById(R.id.btn_hide_photo);
        // The label starts with a count of 0 because nothing is ticked yet.
        btnHidePhoto.setText(String.format(getResources().getString(R.string.hide_new_pic), 0));

        if (listData != null && listData.size() > 0) {
            adapter = new ChildAdapter(NewPhotoActivity.this, listData, mGridView);
        }
        images = app.getImageList();
        mGridView.setAdapter(adapter);
        adapter.isShow(false);
        adapter.notifyDataSetChanged();

        initListener();

    }

    private void initListener() {
        btnHidePhoto.setOnClickListener(this);
        btnIgnore.setOnClickListener(this);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Each cell's tag is the adapter's ViewHolder, so the tapped cell's checkbox is
                // toggled directly and its new state is stored by position in the adapter's static
                // selection map.
                ChildAdapter.ViewHolder holder = (ChildAdapter.ViewHolder) view.getTag();
                holder.mCheckBox.toggle();
                ChildAdapter.getIsSelected().put(position, holder.mCheckBox.isChecked());
                if (holder.mCheckBox.isChecked()) {
                    checkNum++;

                } else {
                    checkNum--;
                }

                // Sorted ascending because the hiding loop shifts each index by the number of
                // pictures already removed, which only works if earlier positions come first.
                selectItems = adapter.getSelectItems();
                Collections.sort(selectItems);

                dataChanged();

            }
        });

    }
    
    /**
     * Refreshes the grid and sets the hide button from checkNum. For example, 3 gives a clickable
     * button with the selector background and 3 in the label, while 0 gives a gray button that
     * cannot be clicked.
     */
    private void dataChanged() {

        adapter.notifyDataSetChanged();
        if (checkNum == 0) {
            btnHidePhoto.setClickable(false);
            btnHidePhoto.setBackgroundResource(R.drawable.btn_gray);
        } else {
            btnHidePhoto.setClickable(true);
            btnHidePhoto.setBackgroundResource(R.drawable.btn_comp_selecter);
        }
        btnHidePhoto.setText(String.format(getResources().getString(R.string.hide_new_pic), checkNum));

    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

        case R.id.btn_ignore:

            BrinedorAnalysis.logScanPicsClickedToIgnore();
            finish();

            break;
        case R.id.btn_hide_photo:
            BrinedorAnalysis.logScanPicsClickedToHide(checkNum);
            onBtnHideClicked();
            break;
        }
    }

    private void onBtnHideClicked(){

        View view = View.inflate(getBaseContext(), R.layout.dialog_wifi_scan, null);
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        TextView tvDialogMessage = (TextView) view.findViewById(R.id.tv_dialog_message);
        tvDialogMessage.setText(getResources().getString(R.string.hide_photo_confirm));
        final AlertDialog builder = new AlertDialog.Builder(this).create();

        // The dialog is shown before its window is resized and given the inflated view, so those
        // settings apply to the window that show() created; the width is 80% of the display, so
        // 1080 px gives 864 px.
        builder.show();
        builder.getWindow().setGravity(Gravity.CENTER);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        builder.getWindow().setLayout((int) (width * 0.8f), LayoutParams.WRAP_CONTENT);

        builder.getWindow().setContentView(view);

        btnOk.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                builder.dismiss();
                

                // With no pictures, the confirm dialog only closes.
                if (listData == null || listData.size() == 0) {

                } else {
                    showDialog();
                    // The worker removes entries from this copy, while listData itself is only
                    // changed on the main thread.
                    final List<String> pending = new ArrayList<String>(listData);

                    // Saving and deleting run off the main thread on a copy of the list. The grid's
                    // list, flags and count change on the main thread, and views are updated only
                    // through mHandler, which handles DISTAG there.
                    new Thread() {

                        public void run() {

                            // j counts the paths already removed from pending, and subtracting it
                            // maps a sorted grid position onto the shrinking copy. For example,
                            // with grid [a,b,c,d] and selection [1,3], index 1 gives b and pending
                            // becomes [a,c,d] with j=1; then 3-1=2 gives d.
                            int j = 0;

                            if (selectItems != null && selectItems.size() > 0) {
                                for (int i = 0; i < selectItems.size(); i++) {
                                    if (pending != null && pending.size() > 0) {
                                        // If a shifted index falls past the end of pending, the
                                        // loop stops early but still sends DISTAG so the progress
                                        // dialog closes.
                                        if (selectItems.get(i) - j > pending.size() - 1) {

                                            mHandler.sendEmptyMessage(DISTAG);
                                            return;
                                        }

                                        final String path = pending.get(selectItems.get(i) - j);
                                        try {
                                            // Each picture is saved into the album store before it
                                            // is deleted by path; an exception from either call is
                                            // printed and the loop goes on.
                                            db.save(path, images);
                                            db.delet(path);
                                            pending.remove(path);

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        j++;

                                        // The grid's list, flags and count change on the main
                                        // thread. Every selection flag is cleared because removing
                                        // an item shifts the positions after it.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                listData.remove(path);
                                                for (int k = 0; k < listData.size(); k++) {
                                                    ChildAdapter.getIsSelected().put(k, false);
                                                }
                                                checkNum--;
                                            }
                                        });

                                    }

                                }

                            }
                            // Sent once after all selected positions are processed, so the screen
                            // refreshes a single time.
                            mHandler.sendEmptyMessage(DISTAG);

                        }

                    }.start();

                }

            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Created in a field initializer without a Looper, so it runs on the thread that builds the
     * activity, the main thread; the worker reaches the UI through it.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
            case DISTAG:

                adapter.notifyDataSetChanged();
                dataChanged();
                progressBuilder.dismiss();

                // Once every picture has been hidden the grid is empty, so the screen closes.
                if (adapter.getCount() == 0) {

                    onBackPressed();

                }

                break;

            default:
                break;
            }
        }
    };

    /**
     * The dialog is kept in progressBuilder so the DISTAG handler can dismiss it; its window gets
     * the same 80% width setup after show().
     */
    private void showDialog() {
        View view = View.inflate(getBaseContext(), R.layout.dialog_new_photo, null);

        progressBuilder = new AlertDialog.Builder(this).create();

        progressBuilder.show();
        progressBuilder.getWindow().setGravity(Gravity.CENTER);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        int width = wm.getDefaultDisplay().getWidth();
        progressBuilder.getWindow().setLayout((int) (width * 0.8f), LayoutParams.WRAP_CONTENT);

        progressBuilder.getWindow().setContentView(view);

    }

    @Override
    public void onBackPressed() {
        // The exit transition is overridden right after finish so the screen fades out instead of
        // using the default animation.
        finish();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        if (mypDialog != null) {
            mypDialog.dismiss();
        }
        super.onDestroy();
    }
}
