/*
 * Bound service that exposes AVLEngine scan commands over an AIDL binder and relays the engine's
 * progress callbacks to one registered IScanListener. Each binder method only posts a message to a
 * Handler created in onCreate. The engine calls therefore run on the service's main thread, not on
 * the thread that made the binder call. The service itself is the AVLScanListener handed to the
 * engine, and each callback forwards to whichever IScanListener was set last. Callbacks are
 * dropped while no listener is set.
 */
package com.brinedor.privacyguard.antivirus;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;

import com.avl.engine.AVLEngine;
import com.avl.engine.AVLScanListener;
import com.brinedor.privacyguard.antivirus.aidl.IAVLScanService;
import com.brinedor.privacyguard.antivirus.aidl.IScanListener;

import java.util.List;

public class AVLScanService extends Service implements AVLScanListener, Handler.Callback {

    Handler mHandler = null;
    /**
     * These what-codes are private to this Handler and unrelated to AVLScanner's TASK_ constants.
     */
    static private final int AVL_FASTSCAN = 0;
    static private final int AVL_DEEPSCAN = 1;
    static private final int AVL_SDSCAN = 2;
    static private final int AVL_STOPSCAN = 3;

    IScanListener mIScanListener = null;

    /**
     * Every scan method returns 0 once the request is queued, not when the scan ends.
     */
    IAVLScanService.Stub mIBinder = new IAVLScanService.Stub() {


        @Override
        public void stopScan(boolean isShowResult) throws RemoteException {
            AVLstopScan(isShowResult);

        }

        @Override
        public void setScanListener(IScanListener iScanListener) throws RemoteException {
            // Replaces any earlier listener; passing null turns forwarding off.
            mIScanListener = iScanListener;
        }

        @Override
        public int sdScan(List<String> list) throws RemoteException {
            AVLsdScan(list);
            return 0;
        }

        @Override
        public int fsatScan() throws RemoteException {
            AVLfastScan();
            return 0;
        }

        @Override
        public int deepScan() throws RemoteException {
            AVLdeepScan();
            return 0;
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return mIBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Created in onCreate, which runs on the main thread, so the handler uses the main looper
        // and handleMessage runs there.
        mHandler = new Handler(this);
    }


    private void AVLfastScan() {
        mHandler.sendEmptyMessage(AVL_FASTSCAN);
    }

    private void AVLdeepScan() {
        mHandler.sendEmptyMessage(AVL_DEEPSCAN);
    }

    /**
     * The path list travels in Message.obj and is cast back in handleMessage.
     */
    private void AVLsdScan(List<String> sdlist) {
        Message msg = mHandler.obtainMessage();
        msg.obj = sdlist;
        msg.what = AVL_SDSCAN;
        mHandler.sendMessage(msg);
    }

    private void AVLstopScan(boolean isShowResult) {
        Message msg = mHandler.obtainMessage();
        // The boolean is autoboxed into obj and unboxed in the AVL_STOPSCAN case.
        msg.obj = isShowResult;
        msg.what = AVL_STOPSCAN;
        mHandler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case AVL_FASTSCAN:
                // The service serves as both the context and the listener, so engine progress
                // comes back through the callback methods below.
                AVLEngine.FastScan(this, this);
                break;
            case AVL_DEEPSCAN:
                AVLEngine.DeepScanEx(this, this);
                break;
            case AVL_SDSCAN:
                List<String> sdList = (List<String>) msg.obj;
                AVLEngine.SDCardScan(this, this, sdList);
                break;
            case AVL_STOPSCAN:
                boolean isShowResult = (Boolean) msg.obj;
                // The show-result flag is handed to the engine before StopScan is called.
                AVLEngine.setStopToResult(isShowResult);
                AVLEngine.StopScan(this);
                break;
            default:
                break;
        }

        // Returning false lets the Handler fall through to its own handleMessage, which does
        // nothing for a plain Handler.
        return false;
    }

    @Override
    public void ScanCount(int Count) {
        // Each callback forwards only when a listener is set. A RemoteException, for example from
        // a client process that has died, is printed and swallowed.
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanCount(Count);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void ScanFinished() {
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanFinished();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename) {
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanSingleEnd(result, virusName, pkgname, Samplename);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanSingleIng(String Appname, String PkgName, String SamplePath) {
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanSingleIng(Appname, PkgName, SamplePath);
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanStart() {
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanStart();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }
    }

    @Override
    public void ScanStop() {
        if (mIScanListener != null) {
            try {
                mIScanListener.ScanStop();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public void onCrash() {
        if (mIScanListener != null) {
            try {
                mIScanListener.onCrash();
            } catch (RemoteException e) {

                e.printStackTrace();
            }
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base Service ignores the flags argument and returns START_STICKY, or its
        // compatibility variant for very old target SDKs. As a result, the system restarts the
        // service after killing it.
        return super.onStartCommand(intent, Service.START_STICKY, startId);
    }
}
