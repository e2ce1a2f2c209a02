/*
 * Defines a Binder callback carrying three kinds of event (info, error and card detected), each as
 * plain ints. A receiver extends Stub, whose onTransact checks the interface token and unpacks the
 * ints in the order Proxy wrote them, then calls the matching method. A sender gets a Proxy from
 * asInterface when the binder lives in another process. Proxy sends every call one-way with no
 * reply parcel, so the sender does not wait for the receiver.
 */
package com.pos.sdk.card;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IPosCardListener extends IInterface{
	void onInfo(int what, int extra) throws RemoteException;
	void onError(int what, int extra) throws RemoteException;
	void onCardDetected(int category) throws RemoteException;
	
	static abstract class Stub extends Binder implements IPosCardListener {
		private static final String DESCRIPTOR = "com.pos.sdk.card.IPosCardListener";
		/**
		 * Proxy and onTransact must use the same number for each method, or calls land on the
		 * wrong method.
		 */
		static final int TRANSACTION_onInfo = 1;
		static final int TRANSACTION_onError = 2;
		static final int TRANSACTION_onCardDetected = 3;
		
		public Stub(){
			this.attachInterface(this, DESCRIPTOR);
		}
		
		public static IPosCardListener asInterface(IBinder obj){
			if (obj == null) {
				return null;
			}
			// queryLocalInterface returns the Stub itself only for a local binder with this
			// descriptor, so same-process callers skip parceling entirely.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if ((iin != null) && ((iin instanceof IPosCardListener))) {
				return (IPosCardListener) iin;
			}
			return new IPosCardListener.Stub.Proxy(obj);
		}
		
		public IBinder asBinder(){
			return this;
		}
		
		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
			// Answers the framework's descriptor query so the other side can check which interface
			// this binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onInfo: {
				// enforceInterface rejects a parcel whose token does not match DESCRIPTOR; the
				// reads then take what before extra, matching Proxy's write order.
				data.enforceInterface(DESCRIPTOR);
				onInfo(data.readInt(), data.readInt());
				return true;
			}
			case TRANSACTION_onError: {
				data.enforceInterface(DESCRIPTOR);
				onError(data.readInt(), data.readInt());
				return true;
			}
			case TRANSACTION_onCardDetected:{
				data.enforceInterface(DESCRIPTOR);
				onCardDetected(data.readInt());
				return true;
			}
			}
			return super.onTransact(code, data, reply, flags);
		}
		
		private static class Proxy implements IPosCardListener {
			private IBinder mRemote;
			Proxy(IBinder remote){
				mRemote = remote;
			}
			
			public IBinder asBinder(){
				return mRemote;
			}
			
			public String getInterfaceDescriptor(){
				return DESCRIPTOR;
			}
			
			public void onInfo(int what, int extra) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(what);
					data.writeInt(extra);
					// FLAG_ONEWAY with a null reply means transact returns once the parcel is
					// queued, and nothing comes back from the receiver.
					mRemote.transact(Stub.TRANSACTION_onInfo, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			
			public void onError(int what, int extra) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(what);
					data.writeInt(extra);
					mRemote.transact(Stub.TRANSACTION_onError, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
			
			public void onCardDetected(int category) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(category);
					mRemote.transact(Stub.TRANSACTION_onCardDetected, data, null, IBinder.FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
