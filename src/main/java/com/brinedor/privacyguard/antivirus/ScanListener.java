/*
 * AIDL listener stub that takes scan callbacks from the service and replays each one into a local
 * AVLScanListener on the thread that owns its Handler. Each callback is packed into a Message
 * keyed by a constant: the count goes in arg1, and strings and the result code go in a Bundle.
 * handleMessage then unpacks it and calls the matching method. Built on the main thread, this lets
 * the AVLScanListener update views directly, whatever thread the service used.
 */
package com.brinedor.privacyguard.antivirus;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.avl.engine.AVLScanListener;
import com.brinedor.privacyguard.antivirus.aidl.IScanListener;

public class ScanListener  extends IScanListener.Stub  implements  Handler.Callback {


    AVLScanListener mAvlScanListener;

    /**
     * Initialised during construction with the constructing thread's Looper. Constructing this
     * object on a thread without a Looper throws.
     */
    Handler mHandler = new Handler(this);

    static final int SCANSTART = 0;
    static final int SCANCOUNT = 1;
    static final int SCANSINGLEING = 2;
    static final int SCANSINGLEEND = 3;
    static final int SCANSTOP = 4;

    static final int SCANFINISHED = 5;
    static final int SCANCRASH = 6;


    /**
     * A null listener is accepted; handleMessage then drops every message.
     */
    public ScanListener(AVLScanListener avlScanListener){
        mAvlScanListener = avlScanListener;
    }
    @Override
    public void ScanStart() throws RemoteException {
        mHandler.sendEmptyMessage(SCANSTART);
    }


    @Override
    public void ScanCount(int Count) throws RemoteException {
        Message msg = mHandler.obtainMessage();
        msg.what = SCANCOUNT;
        msg.arg1 = Count;
        mHandler.sendMessage(msg);
    }

    /**
     * The Bundle keys here must match the ones read in handleMessage.
     */
    @Override
    public void ScanSingleIng(String Appname, String PkgName, String SamplePath) throws RemoteException {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putString("appname",Appname);
        bundle.putString("pkgname",PkgName);
        bundle.putString("path",SamplePath);
        msg.setData(bundle);
        msg.what = SCANSINGLEING;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename) throws RemoteException {
        Message msg = mHandler.obtainMessage();
        Bundle bundle = new Bundle();
        bundle.putInt("result",result);
        bundle.putString("virusname",virusName);
        bundle.putString("pkgname",pkgname);
        bundle.putString("samplename",Samplename);
        msg.setData(bundle);
        msg.what = SCANSINGLEEND;
        mHandler.sendMessage(msg);
    }

    @Override
    public void ScanStop() throws RemoteException {
        mHandler.sendEmptyMessage(SCANSTOP);
    }

    @Override
    public void ScanFinished() throws RemoteException {
        mHandler.sendEmptyMessage(SCANFINISHED);
    }

    @Override
    public void onCrash() throws RemoteException {
        mHandler.sendEmptyMessage(SCANCRASH);
    }

    @Override
    public boolean handleMessage(Message msg) {
        if(mAvlScanListener == null)
            return false;
        String appname;
        String pkgname;
        String path;

        String virusname;
        int result;
        switch (msg.what){
            case SCANCOUNT:
                int count = msg.arg1;
                mAvlScanListener.ScanCount(count);
                break;
            case SCANSTART:
                mAvlScanListener.ScanStart();
                break;
            case SCANSINGLEING:
                // This bundle variable is declared in this case and reused by the SCANSINGLEEND
                // case, since both share the switch's scope.
                Bundle bundle = msg.getData();
                appname =  bundle.getString("appname");
                pkgname = bundle.getString("pkgname");
                path = bundle.getString("path");
                mAvlScanListener.ScanSingleIng(appname,pkgname,path);
                break;
            case SCANSINGLEEND:
                bundle = msg.getData();
                result = bundle.getInt("result");
                virusname = bundle.getString("virusname");
                pkgname = bundle.getString("pkgname");
                String samplename = bundle.getString("samplename");
                mAvlScanListener.ScanSingleEnd(result,virusname,pkgname,samplename);
                break;
            case SCANSTOP:
                mAvlScanListener.ScanStop();
                break;
            case SCANFINISHED:
                mAvlScanListener.ScanFinished();
                break;
            case SCANCRASH:
                mAvlScanListener.onCrash();
                break;
        }
        // Unknown what-codes are ignored. Returning false falls through to the Handler's own empty
        // handleMessage.
        return false;
    }
}
