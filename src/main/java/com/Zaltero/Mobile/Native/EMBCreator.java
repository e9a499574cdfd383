/*
 * Keeps the FnCreator from FnCreator.getInstance(), fetched when constructed.
 */
package com.Zaltero.Mobile.Native;

public class EMBCreator extends AbsEMB{
	
	private FnCreator mCreator = FnCreator.getInstance();
}
