/*
 * Delivers a no-argument forced-pause notification over Binder. The receiver subclasses Stub and
 * implements onForcedPause. The sender passes the receiver's IBinder to Stub.asInterface and calls
 * onForcedPause on the result. In the same process that result is the Stub itself, so the call is
 * direct. Otherwise a Proxy sends one-way transaction 1, which Stub.onTransact checks and
 * dispatches.
 */
package fm.a2d.s2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnForcedPauseListener extends IInterface {
    void onForcedPause() throws RemoteException;

    abstract class Stub extends Binder implements IOnForcedPauseListener {
        private static final String DESCRIPTOR = "fm.a2d.s2.IOnForcedPauseListener";
        static final int TRANSACTION_onForcedPause = 1;

        public Stub() {
            // Registering the descriptor lets queryLocalInterface in asInterface return this
            // object to callers in the same process.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnForcedPauseListener asInterface(IBinder obj) {
            IOnForcedPauseListener ret = null;

            if (obj != null) {
                IInterface inf = obj.queryLocalInterface(DESCRIPTOR);

                if (inf != null && inf instanceof IOnForcedPauseListener) {
                    ret = (IOnForcedPauseListener) inf;
                } else {
                    // No matching local interface means calls must go through a Proxy over the raw
                    // binder; a null binder yields null instead.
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
                case TRANSACTION_onForcedPause: {
                    // enforceInterface throws if the token the Proxy wrote differs from this
                    // descriptor, so a parcel meant for another interface is not acted on.
                    data.enforceInterface(DESCRIPTOR);
                    this.onForcedPause();
                    break;
                }
                default: {
                    ret = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return ret;
        }

        private static class Proxy implements IOnForcedPauseListener {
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
            public void onForcedPause() throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // FLAG_ONEWAY returns without waiting for onForcedPause to run on the other
                    // side, which is why no reply Parcel is passed.
                    mRemote.transact(TRANSACTION_onForcedPause, data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the pooled Parcel even when transact throws.
                    data.recycle();
                }
            }
        }
    }
}
