package com.BridaRo.engine.iap;

import android.content.Intent;

import java.util.Date;

public class IAPAlwaysNeedBought implements IIAP {
	private String[] m_iaps;
	
	@Override
	public void loadIAPs(String[] iaps) {
		m_iaps = iaps;
		new Thread() {
			@Override
			public void run() {
				try{ sleep(50); }catch (InterruptedException e) { e.printStackTrace(); }
				if(m_iaps != null){
					IAPInfo infos[] = new IAPInfo[m_iaps.length];
					for(int i = 0; i < m_iaps.length; i++){
						infos[i] = new IAPInfo();
						infos[i].name = m_iaps[i];
						infos[i].productType = IAPInfo.IAPTYPE_DURABLE;
						infos[i].bought = false;
					}
					IAPManeger.onIAPInfosLoaded(infos);
					m_iaps = null;
				}
			}
		}.start();

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}
	
	private String m_buyingIAP;
	public void buyIAP(String iap) {
		m_buyingIAP = iap;
		new Thread() {
			@Override
			public void run() {
				try{ sleep(6000); }catch (InterruptedException e) { e.printStackTrace(); }
				if(m_buyingIAP != null){
					IAPInfo infos[] = new IAPInfo[1];
					infos[0] = new IAPInfo();
					infos[0].name = m_buyingIAP;
					infos[0].productType = IAPInfo.IAPTYPE_DURABLE;
					Date now = new Date();
					// Minutes 0–4 of each ten-minute block succeed. For example, at 12:43 the
					// minute is 43, 43 % 10 = 3, so the item is bought; at 12:37 the remainder is
					// 7, so it is not.
					infos[0].bought = (now.getMinutes()%10) < 5;
					IAPManeger.onIAPInfosLoaded(infos);
					m_buyingIAP = null;
				}
			}
		}.start();
	}
}
