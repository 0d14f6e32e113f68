/*
 * Mutable record of a product's name, type code and ownership flag.
 */
package com.BridaRo.engine.iap;

public class IAPInfo {
	public static final byte IAPTYPE_UNKNOWN = 0;
	public static final byte IAPTYPE_DURABLE = 1;
	public static final byte IAPTYPE_CONSUMABLE = 2;
	
	public String name;
	public byte productType;
	public boolean bought;
}
