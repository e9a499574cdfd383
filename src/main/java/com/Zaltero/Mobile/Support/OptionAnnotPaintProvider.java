/*
 * Implements the provider with fixed values: the default getters return the private fields, and
 * every pencil, note, highlight and link getter returns 0.
 */
package com.Zaltero.Mobile.Support;

import android.content.Context;

public class OptionAnnotPaintProvider implements IOptionAnnotPaintProvider {
	private int mDefColor;
	private int mDefOpacity;
	private float mDefWidth;
	public OptionAnnotPaintProvider(Context context){
		
	}
	@Override
	public int getDefaultColor() {
		return mDefColor;
	}
	
	@Override
	public int getDefaultAlpha() {
		return mDefOpacity;
	}

	@Override
	public int getDefaultWidth() {
		// The cast truncates the float width toward zero, so a width of 2.7 is reported as 2.
		return (int) mDefWidth;
	}

	@Override
	public int getPencilColor() {
		return 0;
	}

	@Override
	public int getNoteColor() {
		return 0;
	}

	@Override
	public int getHighColor() {
		return 0;
	}

	@Override
	public int getPencilAlpha() {
		return 0;
	}

	@Override
	public int getNoteAlpha() {
		return 0;
	}

	@Override
	public int getHighAlpha() {
		return 0;
	}

	@Override
	public int getPencilWidth() {
		return 0;
	}

	@Override
	public int getLinkWidth() {
		return 0;
	}
}
