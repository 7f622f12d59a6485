/*
 * Stand-in for the AVL antivirus engine (no registry serves it): its threats and ignore-list
 * screen. It lists the last scan's threats that aren't ignored, each with Uninstall and Ignore,
 * then the ignored apps, each with Remove.
 */
package com.avl.engine.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avl.avllibrary.R;
import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanResultCallback;

import java.util.ArrayList;
import java.util.List;

public class WhiteListActivity extends Activity implements AVLScanResultCallback {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.avl_white_list);
        list = (LinearLayout) findViewById(R.id.avl_list);
    }

    @Override
    protected void onResume() {
        super.onResume();
        doIgnore();
    }

    /** Refills the list, also after an app was ignored. */
    @Override
    public void doIgnore() {
        list.removeAllViews();
        final List<Bundle> white = AVLEngine.records(this, AVLEngine.WHITE_LIST);
        List<String> ignored = new ArrayList<String>();
        for (Bundle b : white) {
            ignored.add(key(b));
        }
        for (Bundle b : AVLEngine.records(this, AVLEngine.LAST_THREATS)) {
            if (!ignored.contains(key(b))) {
                list.addView(AVLEngine.getInstallScanView(this, b, this));
            }
        }
        for (final Bundle b : white) {
            View row = LayoutInflater.from(this).inflate(R.layout.avl_threat_item, list, false);
            ((TextView) row.findViewById(R.id.avl_name)).setText(b.getString(AVLEngine.NAME));
            ((TextView) row.findViewById(R.id.avl_virus)).setText(b.getString(AVLEngine.VIRUS));
            row.findViewById(R.id.avl_uninstall).setVisibility(View.GONE);
            Button remove = (Button) row.findViewById(R.id.avl_ignore);
            remove.setText(R.string.avl_remove);
            remove.setOnClickListener(v -> {
                white.remove(b);
                AVLEngine.saveRecords(this, AVLEngine.WHITE_LIST, white);
                doIgnore();
            });
            list.addView(row);
        }
    }

    private static String key(Bundle b) {
        String pkg = b.getString(AVLEngine.PKG);
        return pkg != null ? pkg : b.getString(AVLEngine.PATH);
    }

    @Override
    public void ScanResult(int malware, int risky) {
    }

    /** Leaves the removal to the engine. */
    @Override
    public boolean doUninstall(String pkgName, String filePath, String virusName) {
        return false;
    }
}
