/*
 * Sends a Bundle and an int freq to a listener over Binder as one-way transaction 1.
 * Stub.asInterface gives the sender either the local Stub, for a direct call, or a Proxy. The
 * Proxy flattens the arguments into a Parcel, and Stub.onTransact reads them back in the same
 * order before calling onRDSDataFound. A null Bundle survives the trip as null because a leading
 * int flag marks whether one follows.
 */
package fm.a2d.s2;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IOnRDSDataFoundListener extends IInterface {
    void onRDSDataFound(Bundle data, int freq) throws RemoteException;

    abstract class Stub extends Binder implements IOnRDSDataFoundListener {
        private static final String DESCRIPTOR = "fm.a2d.s2.IOnRDSDataFoundListener";
        static final int TRANSACTION_onRDSDataFound = 1;

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        public static IOnRDSDataFoundListener asInterface(IBinder obj) {
            IOnRDSDataFoundListener ret = null;

            if (obj != null) {
                IInterface inf = obj.queryLocalInterface(DESCRIPTOR);

                // A local object of this interface is returned as is, so in-process calls skip
                // parceling entirely; anything else is wrapped in a Proxy.
                if (inf != null && inf instanceof IOnRDSDataFoundListener) {
                    ret = (IOnRDSDataFoundListener) inf;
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
                    reply.writeString(DESCRIPTOR);
                    break;
                }
                case TRANSACTION_onRDSDataFound: {
                    // enforceInterface throws if the first token does not match this descriptor,
                    // before any argument is read.
                    data.enforceInterface(DESCRIPTOR);

                    Bundle bundle;
                    // The flag says whether Bundle contents follow: 0 means null and nothing else
                    // was written for it. For a null Bundle and freq 5 the parcel holds token, 0,
                    // 5. This read takes 0 and the freq read takes 5. Reading a Bundle regardless
                    // of the flag would consume the 5 as Bundle data.
                    if (data.readInt() != 0) {
                        bundle = Bundle.CREATOR.createFromParcel(data);
                    } else {
                        bundle = null;
                    }

                    // freq must be read after the Bundle is consumed, since the Proxy writes it
                    // last.
                    int freq = data.readInt();
                    this.onRDSDataFound(bundle, freq);
                    break;
                }
                default: {
                    ret = super.onTransact(code, data, reply, flags);
                    break;
                }
            }

            return ret;
        }

        private static class Proxy implements IOnRDSDataFoundListener {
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
            public void onRDSDataFound(Bundle data, int freq) throws RemoteException {
                Parcel parcel = Parcel.obtain();

                try {
                    parcel.writeInterfaceToken(DESCRIPTOR);

                    // Writes 1 and then the Bundle contents, or 0 alone, matching the flag check
                    // in onTransact.
                    if (data != null) {
                        parcel.writeInt(1);
                        data.writeToParcel(parcel, 0);
                    } else {
                        parcel.writeInt(0);
                    }

                    parcel.writeInt(freq);

                    // The call returns once the parcel is handed to the binder and gets no result
                    // back, hence the null reply.
                    mRemote.transact(TRANSACTION_onRDSDataFound, parcel, null, FLAG_ONEWAY);
                } finally {
                    // The pooled Parcel goes back in finally, even if writing or transact throws.
                    parcel.recycle();
                }
            }
        }
    }
}
