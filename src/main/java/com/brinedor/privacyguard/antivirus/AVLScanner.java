/*
 * Client-side handle for the scan service. When connected, each scan or stop call goes straight
 * through the AIDL proxy. When not, it records the request in mTask, together with its list or
 * flag, then starts and binds the service, and onServiceConnected replays the same public method.
 * Before each scan the current IScanListener is pushed to the service, so setIScanListener must be
 * called first for progress to arrive. Stopping also unbinds and stops the service, so the next
 * scan binds again.
 */
package com.brinedor.privacyguard.antivirus;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.widget.Toast;

import com.avl.engine.AVLEngine;
import com.brinedor.privacyguard.antivirus.aidl.IAVLScanService;
import com.brinedor.privacyguard.antivirus.aidl.IScanListener;

import java.util.List;

/**
 * 扫描机
 */
public class AVLScanner {

    /**
     * -1 means no pending request. The field is static, so it is shared by every instance in the
     * process, and it is not reset after a replay.
     */
    static int mTask = -1;
    //下面是扫描方式
    static final int TASK_FASTSCAN = 1;
    static final int TASK_DEEPSCAN = 2;
    static final int TASK_SDSCAN = 3;
    //下面是停止扫描
    static final int TASK_STOPSCAN = 4;

    Context mContext = null;

    IAVLScanService iScanService = null;
    IScanListener mIScanListener;

    private boolean mIsBind = false;

    private boolean mIsConnected = false;

    Intent mIntent;
    List<String> sdList;
    /**
     * Read only when a stop request is replayed after binding.
     */
    boolean mShowResult = true;

    public void setIScanListener(IScanListener iScanListener) {
        mIScanListener = iScanListener;
    }

    /**
     * 构造扫描机
     *
     * @param context 必须包含一个，上下文
     */
    public AVLScanner(Context context) {
        mContext = context;
        mIntent = new Intent(mContext, AVLScanService.class);
        //操作扫描的绑定
        asServiceConnection = new AVLScannerServiceConnection();

    }

    /**
     * 快速扫描
     *
     * @return 始终返回0
     */
    public int fastScan() {
        if (mIsConnected) {
            if (iScanService != null) {
                try {
                    iScanService.setScanListener(mIScanListener);
                    iScanService.fsatScan();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            mTask = TASK_FASTSCAN;
            // If bindService returns false, mIsBind stays false and no replay happens, so the
            // request is lost.
            doBindService();
        }

        return 0;
    }

    /**
     * 深度扫描,已包含SD卡扫描
     *
     * @param list 须要扫描的SD卡路径
     * @return 始终返回0
     */
    public int deepScan(List<String> list) {
        if (mIsConnected) {
            // Paths go to the engine in this process before the service is asked to scan. A null
            // or empty list leaves the engine's earlier SD setting in place.
            if (list != null && list.size() > 0) {
                AVLEngine.setSDCard(list);
            }
            if (iScanService != null) {
                try {
                    iScanService.setScanListener(mIScanListener);
                    iScanService.deepScan();
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            // Saved so the replay passes the same list, which then reaches setSDCard a second
            // time.
            sdList = list;
            mTask = TASK_DEEPSCAN;
            doBindService();
            // SD paths are handed to the engine in this process.
            if(list != null && list.size() > 0) {
                AVLEngine.setSDCard(list);
            }
        }
        return 0;
    }

    /**
     * 扫描SD卡
     *
     * @param list 相关SD卡路径
     * @return 始终返回0
     */
    public int sdScan(List<String> list) {
        if (mIsConnected) {
            if (iScanService != null) {
                try {
                    iScanService.setScanListener(mIScanListener);
                    iScanService.sdScan(list);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        } else {
            sdList = list;
            mTask = TASK_SDSCAN;
            doBindService();
        }

        return 0;
    }

    /**
     * 停止扫描
     *
     * @return 始终返回0
     */
    public int stopScan() {
        return stopScan(true);
    }

    /**
     * 停止扫描（并且设置是否显示之前扫描过的结果）
     *
     * @param isShowResult true则表示显示看到扫描结果
     * @return 始终返回0
     */
    public int stopScan(boolean isShowResult) {
        if (mIsConnected) {
            if (iScanService != null) {
                try {
                    iScanService.stopScan(isShowResult);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
            // After the stop request is sent, both the binding and the started service are
            // released. mIsConnected becomes false, so the next scan binds again.
            doUnbindService();
        } else {
            // Binds only in order to stop. Once connected, the replay calls stopScan with the
            // caller's choice, which then unbinds.
            mShowResult = isShowResult;
            mTask = TASK_STOPSCAN;
            doBindService();
        }

        return 0;
    }

    class AVLScannerServiceConnection implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Set before the replay so the replayed method takes its connected branch instead of
            // binding again.
            mIsConnected = true;
            iScanService = IAVLScanService.Stub.asInterface(service);
            // Only the last request made before connection is replayed. For example, fastScan
            // followed by sdScan while binding runs only sdScan, because the mIsBind guard blocks
            // the second bind and mTask is overwritten.
            switch (mTask) {
                case TASK_FASTSCAN:
                    fastScan();
                    break;
                case TASK_DEEPSCAN:
                    deepScan(sdList);
                    break;
                case TASK_SDSCAN:
                    sdScan(sdList);
                    break;
                case TASK_STOPSCAN:
                    stopScan(mShowResult);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Unbinding also stops the service and clears mIsBind, so a later call can bind
            // afresh.
            doUnbindService();
            mIsConnected = false;
            iScanService = null;
            Toast.makeText(mContext, "ScanService Disconnected!", Toast.LENGTH_LONG).show();
        }

    }

    AVLScannerServiceConnection asServiceConnection;

    private void doBindService() {
        if (mContext != null && !mIsBind) {
            // The service is started as well as bound, so it is not tied to this binding alone.
            // doUnbindService therefore both unbinds and stops it.
            mContext.startService(mIntent);
            // Binds through the application context; unbindService must use the same context and
            // the same connection object.
            mIsBind = mContext.getApplicationContext().bindService(mIntent, asServiceConnection, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Un-Binds from the remote scan service
     */
    private void doUnbindService() {
        if (mIsBind && mContext != null) {
            mContext.getApplicationContext().unbindService(asServiceConnection);
            mContext.stopService(mIntent);
            mIsBind = false;
            mIsConnected = false;
        }

    }
}
