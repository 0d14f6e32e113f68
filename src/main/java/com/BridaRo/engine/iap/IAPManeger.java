/*
 * Static front end that forwards load, buy and activity-result calls to the registered IIAP, or
 * does nothing when none is set. It also packs the IAPInfo arrays that backends report into a
 * little-endian byte record for NativeInterface.onIAPInfoLoaded.
 */
package com.BridaRo.engine.iap;

import android.content.Intent;

import com.BridaRo.engine.NativeInterface;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class IAPManeger {
	public static IIAP regisitedIAP;
	
	public static void loadIAPs(String[] iaps){
		if(regisitedIAP != null){
			regisitedIAP.loadIAPs(iaps);
		}
	}
	
	public static void onIAPInfosLoaded(IAPInfo[] infos){
		if(infos != null){
			// The fixed 2048-byte buffer throws BufferOverflowException if the entries exceed it.
			ByteBuffer buf = ByteBuffer.allocate(2048);
			buf.order(ByteOrder.LITTLE_ENDIAN);
			
			buf.putInt(infos.length);
			for(int i = 0; i < infos.length; i++){
				byte[] bytes = infos[i].name.getBytes();
				// Each entry is an int size, then the name, then a type byte and a bought byte.
				// For example, "gold" gives size 6 and 10 bytes in all.
				buf.putInt(bytes.length + 2); //name length + type byte + bought byte
				buf.put(bytes, 0, bytes.length);
				buf.put(infos[i].productType);
				buf.put(infos[i].bought? (byte)1: (byte)0);
			}
			
			// Only the position bytes actually written are copied out.
			byte[] bytes = new byte[buf.position()];
			((Buffer) buf).position(0);
			buf.get(bytes, 0, bytes.length);

			NativeInterface.onIAPInfoLoaded(bytes);

		}
	}
	
	public static void buyIAP(String iap){
		if(regisitedIAP != null){
			regisitedIAP.buyIAP(iap);
		}
	}
	
	public static void onActivityResult(int requestCode, int resultCode,Intent data){
		if(regisitedIAP != null){
			regisitedIAP.onActivityResult(requestCode, resultCode, data);
		}
	}
}
