package binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the binder driver, which Robolectric lacks: the handle one process holds on a
 * binder that lives in another. No interface is attached, so queryLocalInterface finds nothing
 * and Stub.asInterface wraps it in the real Proxy; each transaction is handed on unchanged to the
 * target binder's transact, as the driver would deliver it.
 */
public class RemoteBinder extends Binder {
    private final IBinder mTarget;

    public RemoteBinder(IBinder target) {
        mTarget = target;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // Both Parcel objects are passed straight to the target on the caller's thread, whereas a
        // real cross-process call copies the data into the other process.
        return mTarget.transact(code, data, reply, flags);
    }
}
