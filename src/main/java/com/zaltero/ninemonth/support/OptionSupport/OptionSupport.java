/*
 * Settings store for the reader, created once by getInstance and backed by the default
 * SharedPreferences of the first context passed in. Each setter copies its value into a field and
 * into the static recieveInt or recieveBool, then writeInt or writeBoolean stores that shared
 * value under the setter's key and commits. Each getter reads through readInt or readBoolean,
 * which supply a per-key default, and caches the result in a field. The class also maps between
 * nine palette colors, their positions 0 to 8 and drawable ids, and converts a brightness slider
 * value into a window brightness fraction.
 */
package com.zaltero.ninemonth.support.OptionSupport;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

public class OptionSupport{
	
	private static final String TAG = "OPTIONSUPPORT";

	/**
	 * The single instance. Once it is set, later getInstance calls ignore their context.
	 */
	private static OptionSupport mSupport;
	
	private SharedPreferences mSharedOption;
	private SharedPreferences.Editor mEditorOption;
	
	/**
	 * Hand-off slot between the setters and writeInt, and the last value returned by readInt. It
	 * is static and shared by every key, so a setter must assign it right before it writes.
	 */
	private static int recieveInt = 0;
	private static boolean recieveBool = false;
	
	private int brightness;
	
	private boolean isImageByReflow;
	private int imageFirst;
	private int imageSecond;
	private int imageThird;
	
	/**
	 * Shared by the pencil, highlight and note accessors, so it holds whichever of the three was
	 * read or written last.
	 */
	private int openness;

	private int linkState;
	
	/**
	 * Cached by getHistoryLimitCount and setHistoryCountLimit. getHistoryCount and
	 * getHistoryCountIndex read only this cache, so one of those two must run first for them to
	 * reflect the stored value.
	 */
	private int historyLimitCount;
	
	private boolean isBezierCurve;
	
	private boolean isFlingOnePage;
	
	private final String BRIGHTNESS_TAG = "brightness";
	private final String REFLOW_IMAGE_TAG = "IsImageByReflow";
	private final String IMAGE_FIRST_TAG = "imageFirst";
	private final String IMAGE_SECOND_TAG = "imageSecond";
	private final String IMAGE_THIRD_TAG = "imageThird";
	private final String OPENNESS_PENCIL_TAG = "pencil_openness";
	private final String OPENNESS_HIGHLIGHT_TAG = "highlight_openness";
	private final String OPENNESS_NOTE_TAG = "note_openness";

	private final String LINKSTATIC_TAG = "respondState";
	private final String HISTORYLIMIT_TAG = "historyLimitCount";
	private final String BEZIERCURVE_TAG = "BezierCurve";
	private final String FLINGONEPAGE_TAG = "FlingOnePage";
	
	private final int DRAW_COLOR_BULENESS=0;
	private final int DRAW_COLOR_GREEN=0;
	private final int DRAW_COLOR_ORANGE=0;
	private final int DRAW_COLOR_PINK=0;
	private final int DRAW_COLOR_PURPLE=0;
	private final int DRAW_COLOR_YELLOW=0;
	private final int DRAW_COLOR_Red=0;
	private final int DRAW_COLOR_Blue=0;
	private final int DRAW_COLOR_Black = 0;
	
	private final int DRAW_COLOR_BULENESS_Selected=0;
	private final int DRAW_COLOR_GREEN_Selected=0;
	private final int DRAW_COLOR_ORANGE_Selected=0;
	private final int DRAW_COLOR_PINK_Selected=0;
	private final int DRAW_COLOR_PURPLE_Selected=0;
	private final int DRAW_COLOR_YELLOW_Selected=0;
	private final int DRAW_COLOR_Red_Selected=0;
	private final int DRAW_COLOR_Blue_Selected=0;
	private final int DRAW_COLOR_Black_Selected = 0;
	
	/**
	 * Palette colors as ARGB ints. They serve as case labels in the switches below, so they must
	 * stay distinct compile-time constants.
	 */
	private final int DRAW_COLOR_BULENESS_NUM = 0xFF0CE9F1;
	private final int DRAW_COLOR_GREEN_NUM= 0xFF20E915;
	private final int DRAW_COLOR_ORANGE_NUM = 0xFFFE6500;
	private final int DRAW_COLOR_PINK_NUM = 0xFFFE00E9;
	private final int DRAW_COLOR_PURPLE_NUM = 0xFFB900FE;
	private final int DRAW_COLOR_YELLOW_NUM = 0xFFFEE800;
	private final int DRAW_COLOR_Red_NUM = 0xFFFF0000;
	private final int DRAW_COLOR_Blue_NUM = 0xFF0033FF;
	private final int DRAW_COLOR_Black_NUM= 0xFF000000;
	
	/**
	 * Palette positions 0 to 8, in the same order getColorNums lists the colors, so
	 * getColorNums().get(i) equals getColorNumByRID(i).
	 */
	private final int DRAW_COLOR_BULENESS_Control=0;
	private final int DRAW_COLOR_GREEN_Control=1;
	private final int DRAW_COLOR_ORANGE_Control=2;
	private final int DRAW_COLOR_PINK_Control=3;
	private final int DRAW_COLOR_PURPLE_Control=4;
	private final int DRAW_COLOR_YELLOW_Control=5;
	private final int DRAW_COLOR_Red_Control=6;
	private final int DRAW_COLOR_Blue_Control=7;
	private final int DRAW_COLOR_Black_Control = 8;
	
	/**
	 * The constructor does not read this name; it opens the default shared preferences.
	 */
	public final String OPTION_SHARED_PREFERENCES_NAME = "option.xml";
	
	private final int DRAW_DEFAULT_COLOR=0;
	
	private final int DRAW_DEFAULT_COLOR_Selected=0;
	
	private final int DRAW_DEFAULT_COLOR_NUM = 0;

	private OptionSupport(Context context) {
		// One editor is kept for the life of the singleton and reused by every write.
		mSharedOption = PreferenceManager.getDefaultSharedPreferences(context);
		mEditorOption = mSharedOption.edit();
	}
	
	/**
	 * Gets color numbers .
	 */
	public List<Integer> getColorNums(){
		
		// A new list is built on each call, ordered by the _Control positions 0 to 8.
		List<Integer> ids = new ArrayList<Integer>();
		ids.add(DRAW_COLOR_BULENESS_NUM);
		ids.add(DRAW_COLOR_GREEN_NUM);
		ids.add(DRAW_COLOR_ORANGE_NUM);
		ids.add(DRAW_COLOR_PINK_NUM);
		ids.add(DRAW_COLOR_PURPLE_NUM);
		ids.add(DRAW_COLOR_YELLOW_NUM);
		ids.add(DRAW_COLOR_Red_NUM);
		ids.add(DRAW_COLOR_Blue_NUM);
		ids.add(DRAW_COLOR_Black_NUM);
		return ids;
	}
	/**
	 * Gets color number by control index.
	 * @param id control index
	 */
	public int getColorNumByRID(int id){
		// Index 6 returns DRAW_COLOR_Red_NUM. Any index outside 0 to 8 falls to default and
		// returns DRAW_DEFAULT_COLOR_NUM, which is 0.
		switch (id) {
		case DRAW_COLOR_BULENESS_Control:
			
			return DRAW_COLOR_BULENESS_NUM;
		case DRAW_COLOR_GREEN_Control:
			
			return DRAW_COLOR_GREEN_NUM;
		case DRAW_COLOR_ORANGE_Control:
			
			return DRAW_COLOR_ORANGE_NUM;
		case DRAW_COLOR_PINK_Control:
			
			return DRAW_COLOR_PINK_NUM;
		case DRAW_COLOR_PURPLE_Control:
			
			return DRAW_COLOR_PURPLE_NUM;
		case DRAW_COLOR_YELLOW_Control:
			
			return DRAW_COLOR_YELLOW_NUM;
		case DRAW_COLOR_Red_Control:
			
			return DRAW_COLOR_Red_NUM; 
		case DRAW_COLOR_Blue_Control:
			
			return DRAW_COLOR_Blue_NUM;
		case DRAW_COLOR_Black_Control:
			
			return DRAW_COLOR_Black_NUM;
			
		default:
			logError("getColorNumByControlID id is not idetifyed");
			return DRAW_DEFAULT_COLOR_NUM;
		}
	}

	/**
	 * Gets control index by color number.
	 * @param colorNum color number.
	 */
	public int getRIdByColorNum(int colorNum){
		// Inverse of getColorNumByRID over the nine colors, so
		// getRIdByColorNum(getColorNumByRID(3)) is 3. An unknown color returns DRAW_DEFAULT_COLOR,
		// 0, the same value as the first position.
		switch (colorNum) {
		case DRAW_COLOR_BULENESS_NUM:
			
			return DRAW_COLOR_BULENESS_Control;
		case DRAW_COLOR_GREEN_NUM:
			
			return DRAW_COLOR_GREEN_Control;
		case DRAW_COLOR_ORANGE_NUM:
			
			return DRAW_COLOR_ORANGE_Control;
		case DRAW_COLOR_PINK_NUM:
			
			return DRAW_COLOR_PINK_Control;
		case DRAW_COLOR_PURPLE_NUM:
			
			return DRAW_COLOR_PURPLE_Control;
		case DRAW_COLOR_YELLOW_NUM:
			
			return DRAW_COLOR_YELLOW_Control;
		case DRAW_COLOR_Red_NUM:
			
			return DRAW_COLOR_Red_Control;
		case DRAW_COLOR_Blue_NUM:
			
			return DRAW_COLOR_Blue_Control;
		case DRAW_COLOR_Black_NUM:
			
			return DRAW_COLOR_Black_Control;
			
		default:
			logError("getColorNumByControlID id is not idetifyed");
			return DRAW_DEFAULT_COLOR;
		}
	}
	
	/**
	 * Gets drawable resource id by color number; all ids are currently 0.
	 */
	public int getDrawableIdByColorNum(int num,boolean selected){
		// In both branches an unknown number logs in default and then falls out of the switch to
		// the default return after it.
		if(selected){
			switch (num) {
			case DRAW_COLOR_BULENESS_NUM:
				
				return DRAW_COLOR_BULENESS_Selected;
			case DRAW_COLOR_GREEN_NUM:
				
				return DRAW_COLOR_GREEN_Selected;
			case DRAW_COLOR_ORANGE_NUM:
				
				return DRAW_COLOR_ORANGE_Selected;
			case DRAW_COLOR_PINK_NUM:
				
				return DRAW_COLOR_PINK_Selected;
			case DRAW_COLOR_PURPLE_NUM:
				
				return DRAW_COLOR_PURPLE_Selected;
			case DRAW_COLOR_YELLOW_NUM:
				
				return DRAW_COLOR_YELLOW_Selected;
			case DRAW_COLOR_Red_NUM:
				
				return DRAW_COLOR_Red_Selected;
			case DRAW_COLOR_Blue_NUM:
				
				return DRAW_COLOR_Blue_Selected;
			case DRAW_COLOR_Black_NUM:
				
				return DRAW_COLOR_Black_Selected;
			default:
				logError("getDrawableIdByColorNum num is not idetifyed,selected = ture");
			}
			return DRAW_DEFAULT_COLOR_Selected;
		}else{
			switch (num) {
			case DRAW_COLOR_BULENESS_NUM:
				
				return DRAW_COLOR_BULENESS;
			case DRAW_COLOR_GREEN_NUM:
				
				return DRAW_COLOR_GREEN;
			case DRAW_COLOR_ORANGE_NUM:
				
				return DRAW_COLOR_ORANGE;
			case DRAW_COLOR_PINK_NUM:
				
				return DRAW_COLOR_PINK;
			case DRAW_COLOR_PURPLE_NUM:
				
				return DRAW_COLOR_PURPLE;
			case DRAW_COLOR_YELLOW_NUM:
				
				return DRAW_COLOR_YELLOW;
			case DRAW_COLOR_Red_NUM:
				
				return DRAW_COLOR_Red;
			case DRAW_COLOR_Blue_NUM:
				
				return DRAW_COLOR_Blue;
			case DRAW_COLOR_Black_NUM:
				
				return DRAW_COLOR_Black;
			default:
				logError("getDrawableIdByColorNum num is not idetifyed,selected = false");
			}
			return DRAW_DEFAULT_COLOR;
		}
	}
	
	public static OptionSupport getInstance(Context context) {
		// Created lazily on the first call, so the first context decides which preferences are
		// used.
		if (mSupport == null) {
			mSupport = new OptionSupport(context);
		} 
		return mSupport;
	}
	
	public int getBrightness(){
		// Every getter reads the store on each call and refreshes its cached field, so it never
		// returns a value that is only held in memory.
		brightness = readInt(BRIGHTNESS_TAG);
		return brightness;
	}
	
	public void setBrightness(int brightness){
		// Order matters: recieveInt must hold the value before writeInt, because writeInt stores
		// recieveInt rather than a parameter. The other setters follow the same three steps.
		this.brightness = brightness;
		recieveInt = brightness;
		writeInt(BRIGHTNESS_TAG);
	}
	
	public boolean getImageByReflow(){
		isImageByReflow = readBoolean(REFLOW_IMAGE_TAG);
		return isImageByReflow;
	}
	
	public void setImageByReflow(boolean isImageByReflow){
		this.isImageByReflow  = isImageByReflow;
		recieveBool = isImageByReflow;
		writeBoolean(REFLOW_IMAGE_TAG);
	}
	
	public int getImageFirst(){
		imageFirst = readInt(IMAGE_FIRST_TAG);
		return imageFirst;
	}
	
	public void setImageFirst(int imageFirst){
		this.imageFirst = imageFirst;
		recieveInt = imageFirst;
		writeInt(IMAGE_FIRST_TAG);
	}
	
	public int getImageSecond(){
		imageSecond = readInt(IMAGE_SECOND_TAG);
		return imageSecond;
	}
	
	public void setImageSecond(int imageSecond){
		this.imageSecond = imageSecond;
		recieveInt = imageSecond;
		writeInt(IMAGE_SECOND_TAG);
	}
	
	public int getImageThird(){
		imageThird = readInt(IMAGE_THIRD_TAG);
		return imageThird;
	}
	
	public void setImageThird(int imageThird){
		this.imageThird = imageThird;
		recieveInt = imageThird;
		writeInt(IMAGE_THIRD_TAG);
	}
	
	public int getPencilOpenness(){
		openness = readInt(OPENNESS_PENCIL_TAG);
		return openness;
	}
	
	public void setPencilOpenness(int openness){
		this.openness = openness;
		recieveInt = openness;
		writeInt(OPENNESS_PENCIL_TAG);
	}
	
	public int getHighlightOpenness(){
		openness = readInt(OPENNESS_HIGHLIGHT_TAG);
		return openness;
	}
	
	public void setHighlightOpenness(int openness){
		this.openness = openness;
		recieveInt = openness;
		writeInt(OPENNESS_HIGHLIGHT_TAG);
	}
	
	public int getNoteOpenness(){
		openness = readInt(OPENNESS_NOTE_TAG);
		return openness;
	}
	
	public void setNoteOpenness(int openness){
		this.openness = openness;
		recieveInt = openness;
		writeInt(OPENNESS_NOTE_TAG);
	}
	
	public int getLinkState(){
		linkState = readInt(LINKSTATIC_TAG);
		return linkState;
	}
	
	public void setLinkState(int linkState){
		this.linkState = linkState;
		recieveInt = linkState;
		writeInt(LINKSTATIC_TAG);
	}

	public int getHistoryLimitCount(){
		historyLimitCount = readInt(HISTORYLIMIT_TAG);
		return historyLimitCount;
	}
	
	public void setHistoryCountLimit(int historyLimitCount){
		this.historyLimitCount = historyLimitCount;
		recieveInt = historyLimitCount;
		writeInt(HISTORYLIMIT_TAG);
	}
	
	public boolean getBezierCurve(){
		isBezierCurve = readBoolean(BEZIERCURVE_TAG);
		return isBezierCurve;
	}
	
	public void setBezierCurve(boolean isBezierCurve){
		this.isBezierCurve = isBezierCurve;
		recieveBool = isBezierCurve;
		writeBoolean(BEZIERCURVE_TAG);
	}
	
	public boolean getFlingOnePage(){
		isFlingOnePage = readBoolean(FLINGONEPAGE_TAG);
		return isFlingOnePage;
	}
	
	public void setFlingOnePage(boolean isFlingOnePage){
		this.isFlingOnePage = isFlingOnePage;
		recieveBool = isFlingOnePage;
		writeBoolean(FLINGONEPAGE_TAG);
	}
	
	private int readInt(String tag){
		// Default used when the key is absent: 50 for brightness, 80 for each openness, 1 for link
		// state and history limit, and the values of DRAW_COLOR_Red_NUM, DRAW_COLOR_Blue_NUM and
		// DRAW_COLOR_Black_NUM for the three image keys. Any other key gets -1.
		int defaultValue = -1;
		if(BRIGHTNESS_TAG.equals(tag)){
			defaultValue = 50;
		}else if(IMAGE_FIRST_TAG.equals(tag)){
			defaultValue = 0xFFFF0000;
		}else if(IMAGE_SECOND_TAG.equals(tag)){
			defaultValue = 0xFF0033FF;
		}else if(IMAGE_THIRD_TAG.equals(tag)){
			defaultValue = 0xFF000000;
		}else if(OPENNESS_PENCIL_TAG.equals(tag)){
			defaultValue = 80;
		}else if(OPENNESS_HIGHLIGHT_TAG.equals(tag)){
			defaultValue = 80;
		}else if(OPENNESS_NOTE_TAG.equals(tag)){
			defaultValue = 80;
		}else if(LINKSTATIC_TAG.equals(tag)){
			defaultValue = 1;
		}else if(HISTORYLIMIT_TAG.equals(tag)){
			defaultValue = 1;
		}
		checkRecieveInt(tag);
		// The value read is also left in the shared recieveInt.
		recieveInt = mSharedOption.getInt(tag, defaultValue);
		return recieveInt;
	}
	
	private boolean readBoolean(String tag){
		if(FLINGONEPAGE_TAG.equals(tag)){
			// Both branches default to false when the key is absent.
			recieveBool = mSharedOption.getBoolean(tag, false);
		}else{
			recieveBool = mSharedOption.getBoolean(tag, false);
		}
		return recieveBool;
	}
	
	private void writeInt(String tag){
		mEditorOption.putInt(tag, recieveInt);
		// commit writes to storage synchronously, so each setter call waits until its value is on
		// disk.
		mEditorOption.commit();
	}
	
	private void writeBoolean(String tag){
		mEditorOption.putBoolean(tag, recieveBool);
		mEditorOption.commit();
	}
	
	private void checkRecieveInt(String function){
		if(recieveInt<0){
			recieveInt = 0;
		}
	}

	private void logVerbose(String msg){
	}
	
	private void logError(String msg){
	}
	
	/**
	 * Maps slider progress linearly to a screenBrightness fraction: 0 gives 0.1, 50 gives 0.1 +
	 * 450 / 1000 = 0.55, and 100 gives 1.0.
	 */
	public static float sbPro2brightPro(int progress){
		return 0.1f + progress * 9.0f / 1000.0f;
	}
	
	/**
	 * Converts a fraction back to progress, and the cast truncates toward zero: 0.55 gives 1000 *
	 * 0.55 / 9 - 11 ≈ 50.1, which becomes 50.
	 */
	public static int brightPro2sbPro(float brightness){
		return (int)(1000.0f * brightness / 9.0f - 11.0f);
	}
	
	public void setActionBrightness(Activity action) {
		WindowManager.LayoutParams lp 
			= action.getWindow ().getAttributes ();
		// Applies the stored brightness, not a value passed in, so callers save with setBrightness
		// first and then call this, as OptionSeekBar does.
		int brightness = this.getBrightness (); 
		lp.screenBrightness = sbPro2brightPro(brightness);
		action.getWindow().setAttributes(lp);
	}
	
	public boolean isReflowModel() {
		return getImageByReflow();
	}

	public boolean isBezierCurve() {
		return getBezierCurve();
	}
	
	public boolean isFlingOnePage() {
		return getFlingOnePage();
	}
	
	public int getLinkedModel() {

		return getLinkState ();
	}

	public int getHistoryCountModel() {
		return getHistoryLimitCount ();
	}

	public int getHistoryCount() {
		int count = 0;
		
		// Maps the cached limit choice 0, 1 or 2 to 10, 20 or 30 entries. Before any read or write
		// the field is 0, which gives 10, and any value outside 0 to 2 gives 0.
		if(historyLimitCount == 0){
			count = 10;
		}else if(historyLimitCount == 1){
			count = 20;
		}else if(historyLimitCount == 2){
			count = 30;
		}
		
		return count;
	}
	
	public int getHistoryCountIndex(){
		// One-based form of the cached choice, so choice 1 gives 2.
		return historyLimitCount + 1;
	}
}
