/*
 * Builds the five listener Stubs an app would implement, each printing what it receives, then
 * reaches each one through a RemoteBinder so that Stub.asInterface returns a Proxy rather than the
 * Stub itself. Each call therefore goes through a transaction into the Stub's onTransact before
 * the print runs, so the output shows what survives that round trip. Nothing is asserted; the
 * calls run in order and print.
 */
package fm.a2d.s2;

import android.os.Bundle;

import binder.RemoteBinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The library's start: an app receives on its five Stubs, and a radio service calls each one
 * through the Proxy that Stub.asInterface hands it for the app's binder in another process.
 */
@RunWith(RobolectricTestRunner.class)
public class ListenerExample {

    @Test
    public void run() throws Exception {
        // The app's side.
        IOnStartedListener.Stub started = new IOnStartedListener.Stub() {
            @Override
            public void onStarted() {
                System.out.println("app: onStarted()");
            }
        };
        IOnStateChangedListener.Stub stateChanged = new IOnStateChangedListener.Stub() {
            @Override
            public void onStateChanged(int oldState, int newState) {
                System.out.println("app: onStateChanged(old=" + oldState + ", new=" + newState + ")");
            }
        };
        IOnRDSDataFoundListener.Stub rdsDataFound = new IOnRDSDataFoundListener.Stub() {
            @Override
            public void onRDSDataFound(Bundle data, int freq) {
                // The null check is needed because the service side below also sends a null
                // Bundle, which arrives here as null and not as an empty Bundle, as ListenersTest
                // checks; pi prints in decimal, so 0x1234 shows as 4660.
                String values = data == null ? "null"
                        : "{ps=" + data.getString("ps") + ", pi=" + data.getInt("pi") + "}";
                System.out.println("app: onRDSDataFound(data=" + values + ", freq=" + freq + ")");
            }
        };
        IOnForcedPauseListener.Stub forcedPause = new IOnForcedPauseListener.Stub() {
            @Override
            public void onForcedPause() {
                System.out.println("app: onForcedPause()");
            }
        };
        IOnErrorListener.Stub error = new IOnErrorListener.Stub() {
            @Override
            public void onError() {
                System.out.println("app: onError()");
            }
        };

        // The service's side, holding each listener through another process's binder.
        IOnStartedListener.Stub.asInterface(new RemoteBinder(started)).onStarted();

        // One Proxy is kept for two calls, and RemoteBinder passes each transaction on before
        // returning, so the lines print in call order: old=0, new=1, then old=1, new=2.
        IOnStateChangedListener stateChangedListener =
                IOnStateChangedListener.Stub.asInterface(new RemoteBinder(stateChanged));
        stateChangedListener.onStateChanged(0, 1);
        stateChangedListener.onStateChanged(1, 2);

        IOnRDSDataFoundListener rdsDataFoundListener =
                IOnRDSDataFoundListener.Stub.asInterface(new RemoteBinder(rdsDataFound));
        // The keys and types must match what the Stub above reads: a missing ps would print null
        // and a missing pi would print 0.
        Bundle rds = new Bundle();
        rds.putString("ps", "RADIO 1");
        rds.putInt("pi", 0x1234);
        rdsDataFoundListener.onRDSDataFound(rds, 98500);
        rdsDataFoundListener.onRDSDataFound(null, 101100);

        // Each Proxy here is used for one call and then dropped.
        IOnForcedPauseListener.Stub.asInterface(new RemoteBinder(forcedPause)).onForcedPause();
        IOnErrorListener.Stub.asInterface(new RemoteBinder(error)).onError();
    }
}
