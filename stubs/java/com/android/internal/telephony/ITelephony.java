/*
 * Lets callers reach the telephony service's call and radio queries through a binder, via
 * asInterface and Proxy.
 */
package com.android.internal.telephony;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Stand-in for the hidden telephony binder interface com.android.internal.telephony.ITelephony of
 * the Android 2.x platform, which the platform jar compiled against no longer has in that form:
 * only Stub.asInterface and the members PhoneUtils and PhoneDisplayWindow call. A binder from
 * another process is driven through a Proxy with that interface's descriptor and transaction codes.
 * Where the platform carries its own ITelephony (a device's framework, Robolectric's android-all),
 * the class loader takes that one and this file serves the compile only.
 */
public interface ITelephony extends IInterface {

    boolean showCallScreenWithDialpad(boolean showDialpad) throws RemoteException;

    boolean endCall() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    boolean isOffhook() throws RemoteException;

    boolean isRinging() throws RemoteException;

    boolean isIdle() throws RemoteException;

    boolean isRadioOn() throws RemoteException;

    /**
     * Unlike the generated platform Stub, this one has no constructor calling attachInterface and
     * no onTransact. A subclass made in this process is therefore still wrapped in a Proxy by
     * asInterface, and it answers none of the transaction codes below.
     */
    abstract class Stub extends Binder implements ITelephony {
        static final String DESCRIPTOR = "com.android.internal.telephony.ITelephony";
        static final int TRANSACTION_showCallScreenWithDialpad = IBinder.FIRST_CALL_TRANSACTION + 3;
        static final int TRANSACTION_endCall = IBinder.FIRST_CALL_TRANSACTION + 4;
        static final int TRANSACTION_answerRingingCall = IBinder.FIRST_CALL_TRANSACTION + 5;
        static final int TRANSACTION_isOffhook = IBinder.FIRST_CALL_TRANSACTION + 7;
        static final int TRANSACTION_isRinging = IBinder.FIRST_CALL_TRANSACTION + 8;
        static final int TRANSACTION_isIdle = IBinder.FIRST_CALL_TRANSACTION + 9;
        static final int TRANSACTION_isRadioOn = IBinder.FIRST_CALL_TRANSACTION + 10;

        /** null for a null binder; the local object when it is in this process; else a Proxy. */
        public static ITelephony asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof ITelephony) {
                return (ITelephony) iin;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements ITelephony {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /** Sends the call with an optional boolean argument; true when the reply's int is non-zero. */
            private boolean call(int code, Boolean arg) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (arg != null) {
                        data.writeInt(arg ? 1 : 0);
                    }
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.dataAvail() > 0 && reply.readInt() != 0;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public boolean showCallScreenWithDialpad(boolean showDialpad) throws RemoteException {
                return call(TRANSACTION_showCallScreenWithDialpad, showDialpad);
            }

            @Override
            public boolean endCall() throws RemoteException {
                return call(TRANSACTION_endCall, null);
            }

            @Override
            public void answerRingingCall() throws RemoteException {
                call(TRANSACTION_answerRingingCall, null);
            }

            @Override
            public boolean isOffhook() throws RemoteException {
                return call(TRANSACTION_isOffhook, null);
            }

            @Override
            public boolean isRinging() throws RemoteException {
                return call(TRANSACTION_isRinging, null);
            }

            @Override
            public boolean isIdle() throws RemoteException {
                return call(TRANSACTION_isIdle, null);
            }

            @Override
            public boolean isRadioOn() throws RemoteException {
                return call(TRANSACTION_isRadioOn, null);
            }
        }
    }
}
