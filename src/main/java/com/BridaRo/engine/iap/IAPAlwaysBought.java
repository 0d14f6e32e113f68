package com.BridaRo.engine.iap;

import android.content.Intent;

public class IAPAlwaysBought implements IIAP {

	private String[] m_iaps;
	@Override
	public void loadIAPs(String[] iaps) {
		m_iaps = iaps;
		new Thread() {
			@Override
			public void run() {
				// The sleep delivers the result asynchronously, after loadIAPs has returned.
				try{ sleep(50); }catch (InterruptedException e) { e.printStackTrace(); }
				if(m_iaps != null){
					IAPInfo infos[] = new IAPInfo[m_iaps.length];
					for(int i = 0; i < m_iaps.length; i++){
						infos[i] = new IAPInfo();
						infos[i].name = m_iaps[i];
						infos[i].productType = IAPInfo.IAPTYPE_DURABLE;
						infos[i].bought = true;
					}
					IAPManeger.onIAPInfosLoaded(infos);
					m_iaps = null;
				}
			}
		}.start();
	}

	/**
	 * There is no activity-based purchase flow, so results are ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}
	
	private String m_buyingIAP;
	public void buyIAP(String iap) {
		m_buyingIAP = iap;
		new Thread() {
			@Override
			public void run() {
				// The purchase reports after 2.5 s and always succeeds.
				try{ sleep(2500); }catch (InterruptedException e) { e.printStackTrace(); }
				if(m_buyingIAP != null){
					IAPInfo infos[] = new IAPInfo[1];
					infos[0] = new IAPInfo();
					infos[0].name = m_buyingIAP;
					infos[0].productType = IAPInfo.IAPTYPE_DURABLE;
					infos[0].bought = true;
					IAPManeger.onIAPInfosLoaded(infos);
					m_buyingIAP = null;
				}
			}
		}.start();
	}

}
