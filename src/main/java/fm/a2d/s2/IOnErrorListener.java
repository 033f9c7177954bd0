/*
 * Defines a Binder interface for a single error callback that can cross process boundaries. A
 * receiver extends Stub and implements onError, and the Stub turns incoming transactions into
 * onError calls. A sender calls asInterface on the IBinder it holds. In the same process this
 * returns the receiver object directly; otherwise it returns a Proxy that marshals each call into
 * a one-way transaction.
 */
package fm.a2d.s2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnErrorListener extends IInterface {
    void onError() throws RemoteException;

    abstract class Stub extends Binder implements IOnErrorListener {
        private static final String DESCRIPTOR = "fm.a2d.s2.IOnErrorListener";
        static final int TRANSACTION_onError = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnErrorListener asInterface(IBinder obj) {
            IOnErrorListener instance = null;

            if (obj != null) {
                IInterface inf = obj.queryLocalInterface(DESCRIPTOR);

                // The constructor's attachInterface registers the Stub, so a same-process binder
                // returns itself here and its calls skip parcelling.
                if (inf != null && inf instanceof IOnErrorListener) {
                    instance = (IOnErrorListener) inf;
                } else {
                    instance = new Proxy(obj);
                }
            }

            return instance;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            boolean result;
            switch (code) {
                // Descriptor queries are answered by writing the descriptor into the reply.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    result = true;
                    break;
                case TRANSACTION_onError:
                    // This checks the token the Proxy wrote first and throws if it differs.
                    data.enforceInterface(DESCRIPTOR);
                    this.onError();
                    result = true;
                    break;
                default:
                    result = super.onTransact(code, data, reply, flags);
                    break;
            }

            return result;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements IOnErrorListener {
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
            public void onError() throws RemoteException {
                Parcel _data = Parcel.obtain();

                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // With FLAG_ONEWAY the call does not wait for the receiver, so no reply parcel
                    // is passed.
                    mRemote.transact(Stub.TRANSACTION_onError, _data, null, FLAG_ONEWAY);
                } finally {
                    // Recycling in finally returns the parcel even when transact throws.
                    _data.recycle();
                }
            }
        }
    }
}
