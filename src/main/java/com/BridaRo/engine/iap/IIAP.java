/*
 * Store backend contract that IAPManeger forwards product loads, purchases and activity results
 * to.
 */
package com.BridaRo.engine.iap;

import android.content.Intent;

public interface IIAP {
	public void loadIAPs(String[] iaps);
	public void buyIAP(String iap);
	
	public void onActivityResult(int requestCode, int resultCode,Intent data);
}
