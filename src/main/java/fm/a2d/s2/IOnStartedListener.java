/*
 * Carries a no-argument started notification between processes over Binder. A receiver extends
 * Stub and implements onStarted. A sender calls Stub.asInterface on the receiver's binder: a local
 * Stub is returned directly, and a remote one is wrapped in a Proxy. The Proxy sends the
 * descriptor token as one-way transaction 1, and onTransact verifies it before calling onStarted.
 */
package fm.a2d.s2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnStartedListener extends IInterface {
    void onStarted() throws RemoteException;

    abstract class Stub extends Binder implements IOnStartedListener {
        private static final String DESCRIPTOR = "fm.a2d.s2.IOnStartedListener";
        static final int TRANSACTION_onStarted = 1;

        public Stub() {
            // Attaching the descriptor is what makes queryLocalInterface below find this Stub in
            // its own process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnStartedListener asInterface(IBinder obj) {
            IOnStartedListener ret = null;
            if (obj != null) {
                IInterface inf = obj.queryLocalInterface(DESCRIPTOR);
                if (inf != null && inf instanceof IOnStartedListener) {
                    ret = (IOnStartedListener) inf;
                } else {
                    // Reached when the binder has no local IOnStartedListener, so each call on the
                    // result becomes a transaction.
                    ret = new Proxy(obj);
                }
            }
            return ret;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean ret = true;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_onStarted: {
                    // Rejects a parcel whose leading token is not this descriptor before onStarted
                    // runs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onStarted();
                    break;
                }
                default: {
                    // Codes other than the two handled here go to Binder's default handling, whose
                    // result is returned unchanged.
                    ret = super.onTransact(code, data, reply, flags);
                    break;
                }
            }
            return ret;
        }

        private static class Proxy implements IOnStartedListener {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onStarted() throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // One-way, so this does not block until onStarted completes and reports no
                    // result to the caller.
                    mRemote.transact(TRANSACTION_onStarted, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally keeps the Parcel pool from leaking when transact
                    // throws.
                    data.recycle();
                }
            }
        }
    }
}
