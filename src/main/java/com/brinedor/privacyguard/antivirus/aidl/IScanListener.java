package com.brinedor.privacyguard.antivirus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Binder interface through which AVLScanService reports a scan to the app, as an .aidl file with
 * the AVLScanListener methods would generate it: Stub is the receiving side, Proxy the sending one.
 */
public interface IScanListener extends IInterface {

    void ScanStart() throws RemoteException;

    void ScanCount(int Count) throws RemoteException;

    void ScanSingleIng(String Appname, String PkgName, String SamplePath) throws RemoteException;

    void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename) throws RemoteException;

    void ScanStop() throws RemoteException;

    void ScanFinished() throws RemoteException;

    void onCrash() throws RemoteException;

    abstract class Stub extends Binder implements IScanListener {
        static final String DESCRIPTOR = "com.brinedor.privacyguard.antivirus.aidl.IScanListener";
        static final int START = FIRST_CALL_TRANSACTION, COUNT = START + 1, SINGLE_ING = START + 2,
                SINGLE_END = START + 3, STOP = START + 4, FINISHED = START + 5, CRASH = START + 6;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IScanListener asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IScanListener ? (IScanListener) local : new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            if (code < START || code > CRASH) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            switch (code) {
                case START:
                    ScanStart();
                    break;
                case COUNT:
                    ScanCount(data.readInt());
                    break;
                case SINGLE_ING:
                    ScanSingleIng(data.readString(), data.readString(), data.readString());
                    break;
                case SINGLE_END:
                    ScanSingleEnd(data.readInt(), data.readString(), data.readString(), data.readString());
                    break;
                case STOP:
                    ScanStop();
                    break;
                case FINISHED:
                    ScanFinished();
                    break;
                default:
                    onCrash();
                    break;
            }
            reply.writeNoException();
            return true;
        }

        private static class Proxy implements IScanListener {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends code with the given int (if any) and strings, and waits for the reply. */
            private void call(int code, Integer number, String... strings) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (number != null) {
                        data.writeInt(number);
                    }
                    for (String s : strings) {
                        data.writeString(s);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void ScanStart() throws RemoteException {
                call(START, null);
            }

            @Override
            public void ScanCount(int Count) throws RemoteException {
                call(COUNT, Count);
            }

            @Override
            public void ScanSingleIng(String Appname, String PkgName, String SamplePath) throws RemoteException {
                call(SINGLE_ING, null, Appname, PkgName, SamplePath);
            }

            @Override
            public void ScanSingleEnd(int result, String virusName, String pkgname, String Samplename) throws RemoteException {
                call(SINGLE_END, result, virusName, pkgname, Samplename);
            }

            @Override
            public void ScanStop() throws RemoteException {
                call(STOP, null);
            }

            @Override
            public void ScanFinished() throws RemoteException {
                call(FINISHED, null);
            }

            @Override
            public void onCrash() throws RemoteException {
                call(CRASH, null);
            }
        }
    }
}
