/*
 * Passes a pair of int states, old then new, to a listener in another process as one-way Binder
 * transaction 1. Stub.asInterface returns the listener itself when it is local, or a Proxy around
 * its binder. The Proxy writes the descriptor token and both ints in a fixed order.
 * Stub.onTransact verifies the token, reads the ints back in that order and calls onStateChanged.
 * Proxy and Stub must agree on the order for the states to arrive unswapped.
 */
package fm.a2d.s2;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnStateChangedListener extends IInterface {
    void onStateChanged(int oldState, int newState) throws RemoteException;

    abstract class Stub extends Binder implements IOnStateChangedListener {
        private static final String DESCRIPTOR = "fm.a2d.s2.IOnStateChangedListener";
        static final int TRANSACTION_onStateChanged = 1;

        public Stub() {
            // Binding the descriptor to this object lets asInterface hand callers in the same
            // process the Stub itself.
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnStateChangedListener asInterface(IBinder obj) {
            IOnStateChangedListener ret = null;

            if (obj != null) {
                IInterface inf = obj.queryLocalInterface(DESCRIPTOR);

                // instanceof guards the cast, so a local object of another interface is not cast
                // to this one and falls to the Proxy branch.
                if (inf != null && inf instanceof IOnStateChangedListener) {
                    ret = (IOnStateChangedListener) inf;
                } else {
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
                    // Answers the standard descriptor query by writing the name into the reply.
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_onStateChanged: {
                    // Throws on a token mismatch before the two ints are read.
                    data.enforceInterface(DESCRIPTOR);
                    // Read order is oldState, then newState, matching the Proxy. Swapping the reads
                    // would swap the two states silently.
                    int oldState = data.readInt();
                    int newState = data.readInt();
                    this.onStateChanged(oldState, newState);
                    break;
                }
                default: {
                    ret = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return ret;
        }

        private static class Proxy implements IOnStateChangedListener {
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
            public void onStateChanged(int oldState, int newState) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    // oldState is written first and newState second. For oldState 2 and newState 3
                    // the parcel holds token, 2, 3, and onTransact reads 2 into oldState.
                    data.writeInt(oldState);
                    data.writeInt(newState);
                    // FLAG_ONEWAY lets the sender continue without waiting, and no reply is
                    // expected.
                    mRemote.transact(TRANSACTION_onStateChanged, data, null, FLAG_ONEWAY);
                } finally {
                    // The Parcel is recycled in finally whether or not transact throws.
                    data.recycle();
                }
            }
        }
    }
}
