/*
 * Checks the five listener interfaces from both ends. Calls made through a Proxy over RemoteBinder
 * must land on the Stub with their arguments intact and must arrive one-way. Each Stub's
 * asInterface and onTransact are also called directly for the null, local, wrong-descriptor,
 * descriptor-query and unknown-code cases. Every Stub appends what it receives to the shared
 * received list, and rdsDataFound also keeps the last Bundle, so each test asserts on these
 * afterwards. JUnit makes a fresh instance for each test, so nothing carries over between tests.
 */
package fm.a2d.s2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import binder.RemoteBinder;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Each listener as a service calls it through the Proxy and an app receives it on its Stub. */
@RunWith(RobolectricTestRunner.class)
public class ListenersTest {
    /**
     * Each Stub adds one entry per delivered call, and remote() adds "not one-way" ahead of it for
     * a call that waits for a reply, so an exact equals on this list checks both the count and
     * one-way delivery.
     */
    private final List<String> received = new ArrayList<>();
    private Bundle receivedData;

    private final IOnStartedListener.Stub started = new IOnStartedListener.Stub() {
        @Override
        public void onStarted() {
            received.add("started");
        }
    };
    private final IOnStateChangedListener.Stub stateChanged = new IOnStateChangedListener.Stub() {
        @Override
        public void onStateChanged(int oldState, int newState) {
            received.add("stateChanged " + oldState + " " + newState);
        }
    };
    private final IOnRDSDataFoundListener.Stub rdsDataFound = new IOnRDSDataFoundListener.Stub() {
        @Override
        public void onRDSDataFound(Bundle data, int freq) {
            receivedData = data;
            received.add("rdsDataFound " + freq);
        }
    };
    private final IOnForcedPauseListener.Stub forcedPause = new IOnForcedPauseListener.Stub() {
        @Override
        public void onForcedPause() {
            received.add("forcedPause");
        }
    };
    private final IOnErrorListener.Stub error = new IOnErrorListener.Stub() {
        @Override
        public void onError() {
            received.add("error");
        }
    };

    /** The app's binder as the service holds it; a call that waits for a reply shows in received. */
    private IBinder remote(IBinder stub) {
        return new RemoteBinder(stub) {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                // A one-way call carries exactly FLAG_ONEWAY and no reply Parcel; any extra flag
                // bits or a reply mark the call, and the tests' exact list comparisons then fail.
                if (flags != FLAG_ONEWAY || reply != null) {
                    received.add("not one-way");
                }
                // The check only records; the call is still passed on, so the listener's own entry
                // follows.
                return super.onTransact(code, data, reply, flags);
            }
        };
    }

    @Test
    public void startedArrivesOncePerCall() throws Exception {
        IOnStartedListener.Stub.asInterface(remote(started)).onStarted();
        assertEquals(List.of("started"), received);
    }

    @Test
    public void stateChangedKeepsOldAndNewInOrder() throws Exception {
        // Old and new differ so that a swap would show as "stateChanged 7 3".
        IOnStateChangedListener.Stub.asInterface(remote(stateChanged)).onStateChanged(3, 7);
        assertEquals(List.of("stateChanged 3 7"), received);
    }

    @Test
    public void rdsDataFoundDeliversTheBundleAndFrequency() throws Exception {
        Bundle data = new Bundle();
        data.putString("ps", "RADIO 1");
        data.putInt("pi", 0x1234);
        IOnRDSDataFoundListener.Stub.asInterface(remote(rdsDataFound)).onRDSDataFound(data, 98500);
        assertEquals(List.of("rdsDataFound 98500"), received);
        // receivedData is the Bundle the Stub got after the transaction, so these checks show both
        // keys came through with their types.
        assertEquals("RADIO 1", receivedData.getString("ps"));
        assertEquals(0x1234, receivedData.getInt("pi"));
    }

    @Test
    public void rdsDataFoundDeliversANullBundleAsNull() throws Exception {
        // The field is preset to a non-null Bundle so that a null afterward can only come from the
        // call itself.
        receivedData = new Bundle();
        IOnRDSDataFoundListener.Stub.asInterface(remote(rdsDataFound)).onRDSDataFound(null, 101100);
        assertEquals(List.of("rdsDataFound 101100"), received);
        assertNull(receivedData);
    }

    @Test
    public void forcedPauseArrives() throws Exception {
        IOnForcedPauseListener.Stub.asInterface(remote(forcedPause)).onForcedPause();
        assertEquals(List.of("forcedPause"), received);
    }

    @Test
    public void errorArrives() throws Exception {
        IOnErrorListener.Stub.asInterface(remote(error)).onError();
        assertEquals(List.of("error"), received);
    }

    /** What a test does with a Stub's public onTransact. */
    private interface OnTransact {
        boolean call(int code, Parcel data, Parcel reply, int flags) throws RemoteException;
    }

    /**
     * Pairs each listener's expected descriptor with its Stub and with its asInterface and
     * onTransact as method references. The tests below can then run the same checks over all five,
     * using the descriptor as the failure message.
     */
    private record Listener(String descriptor, IBinder stub, Function<IBinder, IInterface> asInterface,
            OnTransact onTransact) {
    }

    private List<Listener> listeners() {
        // The descriptors are written out as package plus interface name, so the Stubs are checked
        // against these exact strings.
        return List.of(
                new Listener("fm.a2d.s2.IOnStartedListener", started,
                        IOnStartedListener.Stub::asInterface, started::onTransact),
                new Listener("fm.a2d.s2.IOnStateChangedListener", stateChanged,
                        IOnStateChangedListener.Stub::asInterface, stateChanged::onTransact),
                new Listener("fm.a2d.s2.IOnRDSDataFoundListener", rdsDataFound,
                        IOnRDSDataFoundListener.Stub::asInterface, rdsDataFound::onTransact),
                new Listener("fm.a2d.s2.IOnForcedPauseListener", forcedPause,
                        IOnForcedPauseListener.Stub::asInterface, forcedPause::onTransact),
                new Listener("fm.a2d.s2.IOnErrorListener", error,
                        IOnErrorListener.Stub::asInterface, error::onTransact));
    }

    @Test
    public void asInterfaceGivesNullForNullAndTheStubWithinAProcess() {
        for (Listener listener : listeners()) {
            assertNull(listener.descriptor(), listener.asInterface().apply(null));
            // A Stub passed directly is local, so asInterface hands back the same object with no
            // Proxy, unlike a RemoteBinder, which has no interface attached.
            assertSame(listener.descriptor(), listener.stub(), listener.asInterface().apply(listener.stub()));
        }
    }

    @Test
    public void aCallUnderAnotherDescriptorIsRefused() {
        for (Listener listener : listeners()) {
            Parcel data = Parcel.obtain();
            data.writeInterfaceToken("fm.a2d.s2.IOtherListener");
            // onTransact is called directly here, not through transact, so nothing rewinds the
            // Parcel; without this reset the Stub would read past the token. The assertion expects
            // SecurityException on the foreign token, and the empty received list shows no
            // listener method ran.
            data.setDataPosition(0);
            assertThrows(listener.descriptor(), SecurityException.class,
                    () -> listener.onTransact().call(IBinder.FIRST_CALL_TRANSACTION, data, null, 0));
            data.recycle();
        }
        assertEquals(List.of(), received);
    }

    @Test
    public void interfaceTransactionAnswersTheDescriptor() throws Exception {
        for (Listener listener : listeners()) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            // Going through transact reaches the Stub's onTransact, which must answer with its
            // descriptor even though data is empty. Binder.transact resets reply to position 0
            // afterward, so readString reads from the start.
            new RemoteBinder(listener.stub()).transact(IBinder.INTERFACE_TRANSACTION, data, reply, 0);
            assertEquals(listener.descriptor(), reply.readString());
            data.recycle();
            reply.recycle();
        }
    }

    @Test
    public void anUnknownCodeIsNotHandled() throws Exception {
        for (Listener listener : listeners()) {
            Parcel data = Parcel.obtain();
            // 0x00ffffff is LAST_CALL_TRANSACTION, which no listener method uses. The call must
            // return false without throwing, even though data carries no interface token.
            assertFalse(listener.descriptor(), listener.onTransact().call(0x00ffffff, data, null, 0));
            data.recycle();
        }
        assertEquals(List.of(), received);
    }
}
