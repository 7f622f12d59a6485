package com.brinedor.privacyguard.antivirus.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.List;

/**
 * Binder interface of AVLScanService, as an .aidl file would generate it: Stub is the service side,
 * Proxy the app side. The scan calls return 0 once the request is queued.
 */
public interface IAVLScanService extends IInterface {

    void setScanListener(IScanListener iScanListener) throws RemoteException;

    int fsatScan() throws RemoteException;

    int deepScan() throws RemoteException;

    int sdScan(List<String> list) throws RemoteException;

    void stopScan(boolean isShowResult) throws RemoteException;

    abstract class Stub extends Binder implements IAVLScanService {
        static final String DESCRIPTOR = "com.brinedor.privacyguard.antivirus.aidl.IAVLScanService";
        static final int SET_LISTENER = FIRST_CALL_TRANSACTION, FAST = SET_LISTENER + 1, DEEP = SET_LISTENER + 2,
                SD = SET_LISTENER + 3, STOP = SET_LISTENER + 4;

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IAVLScanService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface local = obj.queryLocalInterface(DESCRIPTOR);
            return local instanceof IAVLScanService ? (IAVLScanService) local : new Proxy(obj);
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
            if (code < SET_LISTENER || code > STOP) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            int result = 0;
            switch (code) {
                case SET_LISTENER:
                    setScanListener(IScanListener.Stub.asInterface(data.readStrongBinder()));
                    break;
                case FAST:
                    result = fsatScan();
                    break;
                case DEEP:
                    result = deepScan();
                    break;
                case SD:
                    result = sdScan(data.createStringArrayList());
                    break;
                default:
                    stopScan(data.readInt() != 0);
                    break;
            }
            reply.writeNoException();
            if (code == FAST || code == DEEP || code == SD) {
                reply.writeInt(result);
            }
            return true;
        }

        private static class Proxy implements IAVLScanService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends code with what write puts in the parcel; returns the int reply, if asked for. */
            private int call(int code, boolean hasResult, ParcelWriter write) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    write.to(data);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return hasResult ? reply.readInt() : 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void setScanListener(IScanListener listener) throws RemoteException {
                call(SET_LISTENER, false, p -> p.writeStrongBinder(listener == null ? null : listener.asBinder()));
            }

            @Override
            public int fsatScan() throws RemoteException {
                return call(FAST, true, p -> { });
            }

            @Override
            public int deepScan() throws RemoteException {
                return call(DEEP, true, p -> { });
            }

            @Override
            public int sdScan(List<String> list) throws RemoteException {
                return call(SD, true, p -> p.writeStringList(list));
            }

            @Override
            public void stopScan(boolean isShowResult) throws RemoteException {
                call(STOP, false, p -> p.writeInt(isShowResult ? 1 : 0));
            }

            interface ParcelWriter {
                void to(Parcel p);
            }
        }
    }
}
