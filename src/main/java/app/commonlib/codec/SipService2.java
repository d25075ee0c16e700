/*
 * Binder interface of the SIP service: Stub is the in-process side, and asInterface turns an
 * IBinder into a SipService2 for callers.
 */
package app.commonlib.codec;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/** The SIP service's binder interface, as MyApplication holds it while bound. */
public interface SipService2 extends IInterface {
    String DESCRIPTOR = "app.commonlib.codec.SipService2";

    abstract class Stub extends Binder implements SipService2 {
        public Stub() {
            // Registering under DESCRIPTOR lets queryLocalInterface return this very object to
            // callers in the same process.
            attachInterface(this, DESCRIPTOR);
        }

        public static SipService2 asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof SipService2) {
                return (SipService2) local;
            }
            // A binder from another process is wrapped in a lambda that implements asBinder, the
            // only abstract method, by returning the raw binder.
            return () -> binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
