/*
 * Turns touch input into scrolling, flinging, pinch scaling and double-tap zoom for a document
 * view. onTouchEvent first feeds each event to a GestureDetector, whose scroll and fling callbacks
 * go to abstract actions. Two-finger events switch into a scale mode that records a starting
 * finger distance and scale, passes ratios to scaleAction while moving, and commits through
 * actualScaleAction on release. The flags below are shared by these paths and reset in
 * postActualScale. Animated zoom goes through ScaleTransition, and subclasses supply page bounds,
 * scale limits and the actual scroll, fling and scale work.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Point;
import android.util.FloatMath;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

public abstract class AbsDocController extends AbsDocComponent implements
		GestureDetector.OnGestureListener,GestureDetector.OnDoubleTapListener {

	protected final String tag = "DocController";
	
	protected GestureDetector mDetector;
	protected final int max_fling_pixel_distance;
	protected boolean motion_scroll_is_scale = false;
	private boolean mulity_three_point = false;
	/**
	 * -1 means no pinch start has been recorded; isScaleStateRecorded tests for a positive
	 * distance.
	 */
	protected float motion_scroll_begin_dis = -1;
	protected float scale_end_value = -1;
	protected float motion_scroll_begin_page_scale = -1;
	
	/**
	 * onDown sets this to true, and entering scale mode sets it to false, which stops ordinary
	 * scroll and fling during a pinch.
	 */
	protected boolean goto_fling_or_scroll = true;

	protected boolean re_arrange_draw_list_after_page_load_success = false;

	private boolean double_tab_always_scale = false;
	protected int double_tab_index = 0;
	protected float double_tab_start_scale = 0;
	
	public AbsDocController(BaseDocumnet view) {
		super(view);
		mDetector = new GestureDetector(this);
		max_fling_pixel_distance = 6000;
		
		mDetector.setOnDoubleTapListener(this);
	}
	
	public boolean getReArrangeDrawListWhilePageLoadSuccess() {
		return re_arrange_draw_list_after_page_load_success;
	}
	
	public void setReArrangeDrawListWhilePageLoadSuccess(boolean rearrange) {
		re_arrange_draw_list_after_page_load_success = rearrange;
	}
	
	protected void setMotionScrollScale(boolean isscale) {
		goto_fling_or_scroll = false;
		motion_scroll_is_scale = isscale;
		if(isscale) {
			motion_scroll_begin_dis = -1;
			scale_end_value = -1;
			motion_scroll_begin_page_scale = -1;
		}
	}
	
	protected boolean getMotionScrollScale() {
		return motion_scroll_is_scale;
	}
	
	protected boolean isScaleStateRecorded() {
		return (motion_scroll_begin_dis > 0);
	}
	
	protected void recordStartScaleState(float dis,float page_scale) {
		motion_scroll_begin_dis = dis;
		motion_scroll_begin_page_scale = page_scale;
	}
	
	/**
	 * Clamps the wanted start point into the subclass's bounds and stores it in the display state.
	 * It returns false if the page count is unknown, either state is unset, or y ends on a
	 * vertical bound. For example, with miny -500, maxy 0 and an expected y of 40, y becomes 0 and
	 * the method returns false.
	 */
	public boolean clampDocStateStartPoint(int expect_x,int expect_y) {
		int x = expect_x;
		int y = expect_y;
		int pagecount = docview.getDocumentPageCount();
		// -1 means the page count is not known yet
		if(pagecount == -1) {
			return false;
		} else {
			DocDisplayState doc_state = getDocDisplayState();
			if(!doc_state.pageStateSeted() || !doc_state.viewStateSeted()) {
				return false;
			} else {
				int minx = countCurrentPageMinSuitX();
				int maxx = countCurrentPageMaxSuitX();
				int miny = countCurrentPageMinSuitY();
				int maxy = countCurrentPageMaxSuitY();
				if(x < minx) {
					x = minx;
				}
				if(x > maxx) {
					x = maxx;
				}
				if(y < miny) {
					y = miny;
				}
				if(y > maxy) {
					y = maxy;
				}
				boolean ret = true;
				if(y == miny || y == maxy) {
					ret = false;
				}
				
				doc_state.changePageStartPoint(new Point(x,y));
				return ret;
			}
		}
	}
	
	/**
	 * Works like the two-argument version but writes into result, which is left untouched on the
	 * early return.
	 */
	public boolean clampDocStateStartPoint(int expect_x,int expect_y,Point result) {
		int x = expect_x;
		int y = expect_y;
		final int different_page_count = 20;
		int pagecount = docview.getDocumentPageCount();
		// -1 means the page count is not known yet
		if(pagecount == -1) {
			return false;
		} else {
			DocDisplayState doc_state = getDocDisplayState();
			int cur_page_index = doc_state.getCurrentPageIndex();
			
			// On a page at least 20 pages from both ends, only x is constrained and y passes
			// through unchanged. A page narrower than the view is centred: a 1080 view and an 800
			// page give x 140. A wider page has x clamped to between view minus page and 0.
			if(cur_page_index >= different_page_count && cur_page_index <= pagecount - different_page_count) {
				int view_width = doc_state.getDocViewWidth();
				int page_width = doc_state.getCurpageWidth();
				
				if(page_width <= view_width) {
					x = (view_width - page_width) / 2;
				} else {
					if(x >= 0) {
						x = 0;
					}
					int min = view_width - page_width;
					if(x < min) {
						x = min;
					}
				}
				
				result.x = x;
				result.y = y;
				return true;
			} else {
				int minx = countCurrentPageMinSuitX();
				int maxx = countCurrentPageMaxSuitX();
				int miny = countCurrentPageMinSuitY();
				int maxy = countCurrentPageMaxSuitY();
				if(x < minx) {
					x = minx;
				}
				if(x > maxx) {
					x = maxx;
				}
				if(y < miny) {
					y = miny;
				}
				if(y > maxy) {
					y = maxy;
				}
				boolean ret = true;
				if(y == miny || y == maxy) {
					ret = false;
				}
				
				result.x = x;
				result.y = y;
				return ret;
			}
		}
	}
	
	public boolean onTouchEvent(MotionEvent event) {
		// Touches are ignored while memory is short or before both display states are set.
		if(!docview.oom_happening && getDocDisplayState().pageStateSeted() && getDocDisplayState().viewStateSeted()) {
			int count = event.getPointerCount();
			int action = event.getAction() & MotionEvent.ACTION_MASK;
			// With three or more pointers, onScroll and onFling still forward even while scaling.
			if(count >= 3) {
				mulity_three_point = true;
			} else {
				mulity_three_point = false;
			}
			// If the detector consumes the event, the switch and the scale handling below are
			// skipped for it.
			boolean handler = mDetector.onTouchEvent(event);
			
			if(handler) {
				return true;
			}
			
			switch (action) {

			case MotionEvent.ACTION_UP:
				onUpEvent(event);
				break;
			case MotionEvent.ACTION_CANCEL:
				onUpEvent(event);
				break;

			case MotionEvent.ACTION_POINTER_UP:// 当屏幕上的第一个点松开的事件时被触发
				break;
			// A second finger going down enters scale mode and clears any recorded pinch start.
			case MotionEvent.ACTION_POINTER_DOWN:// 当屏幕上除了第一个点被按住（再次按住）的事件时被触发
				if(count == 2) {
					onPointUpEvent(event);
				}
		
				break;
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			}
			
			if(getMotionScrollScale() && count == 2) {
				onScale(event);
			}
			
			return true;
		}
		return false;
	}
	
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		double_tab_index = 0;
		// Any scroll or fling restarts the double-tap zoom cycle.
		if((goto_fling_or_scroll && !motion_scroll_is_scale) || mulity_three_point) {
			return scrollAction(e1, e2, distanceX, distanceY);
		} else {
			return false;
		}
	}

	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		double_tab_index = 0;
		if((goto_fling_or_scroll && !motion_scroll_is_scale) || mulity_three_point) {
			return flingAction(e1, e2, velocityX, velocityY);
		} else {
			return false;
		}
	}

	public final boolean onScale(MotionEvent e) {
		int action = e.getAction() & MotionEvent.ACTION_MASK;
		switch (action) {
		// Leaves scale mode but keeps the recorded values, so postActualScale can still commit
		// them on the final up.
		case MotionEvent.ACTION_POINTER_UP: {
			setMotionScrollScale(false);
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			// The first move only records the finger distance and current scale. Later moves pass
			// the ratio to scaleAction: a start of 200 px and a current 300 px give 1.5.
			float dis = spacing(e);
			float cur_scale = docview.getCurrentPageScale(true);
			if(!isScaleStateRecorded()) {
				recordStartScaleState(dis, cur_scale);
			} else {
				float scale = dis / motion_scroll_begin_dis;
				scale_end_value = scaleAction(e, scale);
			}
			break;
		}
		default:
			break;
		}
		return true;
	}

	protected void onUpEvent(MotionEvent event) {
		postActualScale();
	}

	protected void onPointUpEvent(MotionEvent event) {
		setMotionScrollScale(true);
	}

	/**
	 * Commits a pinch only if scaleAction produced a positive end value. Afterwards it clears all
	 * pinch state to -1 and lets scroll and fling run again.
	 */
	public final void postActualScale() {
		goto_fling_or_scroll = true;
		if(scale_end_value > 0) {
			actualScaleAction(motion_scroll_begin_page_scale,motion_scroll_begin_dis, scale_end_value);
		}
		motion_scroll_is_scale = false;
		motion_scroll_begin_dis = -1;
		scale_end_value = -1;
		motion_scroll_begin_page_scale = -1;
	}
	
	/*************** implement of OnGestureListener**************/
	public boolean onDown(MotionEvent e) {
		goto_fling_or_scroll = true;
		return true;
	}

	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	public void onLongPress(MotionEvent e) {
		double_tab_index = 0;
	}

	public void onShowPress(MotionEvent e) {
		
	}
	
	/**************** utils func of onScale start**********************/
	protected float spacing(MotionEvent event) {
		// Distance between the first two pointers; (0,0) and (30,40) give 50.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}
	/**************** utils func of onScale end**********************/
	
	protected class ScaleTransition extends Transition {
		float start_effect_scale;
		float end_effect_scale;
		
		public ScaleTransition(float start_effect_scale,float end_effect_scale) {
			super(docview);
			this.start_effect_scale = start_effect_scale;
			this.end_effect_scale = end_effect_scale;
		}
		
		@Override
		public void every_turn_action(int cur, int count) {
			// A negative end value is a fit code and is converted to an actual scale first.
			float end = end_effect_scale;
			if(end < 0) {
				end = getDocDisplayState().translateFitToActualScale(end);
			}
			// Interpolates linearly: start 1.0 to end 2.0 at step 5 of 10 gives 1.5. The drawer
			// receives this value divided by the start scale, so it scales relative to the current
			// rendering.
			float scale = start_effect_scale + ((end - start_effect_scale) * cur) / count; 
			Log.v("DocController", "Transition scale="+scale+",relative scale="+scale/start_effect_scale);
			scale = scale / start_effect_scale;
			docview.getDocDrawer().setEffectScale(scale,true);
		}
		
		@Override
		public void start() {
			Log.v("DocController", "ScaleTransition start_scale="+start_effect_scale+",end_scale="+end_effect_scale);
			super.start();
		}
		
		@Override
		public void end_action() {
			float end = end_effect_scale;
			if(end < 0) {
				end = getDocDisplayState().translateFitToActualScale(end);
			}
			DocDisplayState state = getDocDisplayState();
			// Finds the view centre in page coordinates and scales it, then picks a start point
			// that keeps it at the view centre. With view width 1000 and start x -200, the centre
			// is 700; at scale 2 it becomes 1400, so newx is -900.
			int view_center_page_coo_x = -state.getCurrentPageStartX() + state.getDocViewWidth() / 2;
			int view_center_page_coo_y = -state.getCurrentPageStartY() + state.getDocViewHeight() / 2;
			float scale = end / start_effect_scale;
			int newx = -(int)(view_center_page_coo_x * scale - state.getDocViewWidth() / 2);
			int newy = -(int)(view_center_page_coo_y * scale - state.getDocViewHeight() / 2);
			
			docview.changeDocumentScale(end_effect_scale,newx,newy,false);
		}
	}
	
	public void setDoubleTabAlwaysEnlargeScale(boolean alwaysEnlarge) {
		double_tab_always_scale = alwaysEnlarge;
	}
	
	/**
	 * Caps the target at getMaxScale and does nothing when it is within 0.01 of the current scale.
	 */
	protected void scaleTo(float end_scale) {
		float start_scale = docview.getCurrentPageScale(true);
		float max_scale = getMaxScale();
		if(end_scale > max_scale) {
			end_scale = max_scale;
		}
		if(Math.abs(end_scale - start_scale) < (0.01)) {
			return;
		}
		Transition t = new ScaleTransition(start_scale,end_scale);
		t.start();
	}

	public boolean onDoubleTap(MotionEvent event) {
		// In always-enlarge mode, each double tap doubles the scale. Otherwise the taps cycle
		// through four steps: double the scale, fit, scale 1, then back to the scale recorded at
		// the first step.
		if(double_tab_always_scale) {
			float end_scale = docview.getCurrentPageScale(true) * 2;
			scaleTo(end_scale);
		} else {
			float end_scale;
			switch(double_tab_index) {
			case 0:
				{
					//record original actual scale.
					double_tab_start_scale = docview.getCurrentPageScale(false);
					
					end_scale = docview.getCurrentPageScale(true) * 2;
					scaleTo(end_scale);
					double_tab_index++;
				}
				break;
			case 1:
				{
					end_scale = DocDisplayState.Page_Scale_Fit_Page;
					DocDisplayState ds = getDocDisplayState();
					float fit_height = ds.translateFitToActualScale(DocDisplayState.Page_Scale_Fit_Height);
					float fit_page = ds.translateFitToActualScale(DocDisplayState.Page_Scale_Fit_Page);
					float tab_scale = double_tab_start_scale;
					if(double_tab_start_scale < 0) {
						tab_scale = ds.translateFitToActualScale(tab_scale);
					}
					
					// If the starting scale already fits the page, fit height is chosen instead.
					// If fit height equals fit page, fit width is chosen.
					if(Math.abs(fit_page - tab_scale) < 0.001) {
						if(Math.abs(fit_page - fit_height) < 0.001) {
							end_scale = DocDisplayState.Page_Scale_Fit_Width;
						} else {
							end_scale = DocDisplayState.Page_Scale_Fit_Height;
						}
					}
					
					scaleTo(end_scale);
					double_tab_index++;
				}
				break;
			case 2:
				end_scale = 1;
				scaleTo(end_scale);
				double_tab_index++;
				break;
			case 3:
				double_tab_index = 0;
				scaleTo(double_tab_start_scale);
				break;
			}
		}
		return false;
	}
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
	
	/*************** implement of OnGestureListener end******************/
	
	public abstract void arrangeSinglePageShow(int old_page_index);
	public abstract PageView genNewPageView(PageDisplayState pstate);
	public abstract PageView genCurrentPageView();
	public abstract int countCurrentPageMinSuitX();
	public abstract int countCurrentPageMaxSuitX();
	public abstract int countCurrentPageMinSuitY();
	public abstract int countCurrentPageMaxSuitY();
	public abstract boolean scrollAction(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY);
	
	public abstract boolean flingAction(MotionEvent e1, MotionEvent e2,
			float velocityX, float velocityY);
	
	public abstract float scaleAction(MotionEvent e,float begin_dis);
	public abstract void actualScaleAction(float begin_page_scale,float begin_dis,float scale_end_value);
	public abstract void autoChangeCurrentPageIndex(boolean invoke_from_scroll);
	public abstract void decidePageShowList(boolean invoke_from_scroll);
	public abstract void preloadMoreData(int old_page_index,int new_page_index);

	public abstract void loadMorePageSize(int old_page_index,int new_page_index);
	
	public abstract float getMaxScale();
	public abstract float getMinScale();
	
	public void reset() {

	}
	public void fit_width() {
		// -1 is a fit code that ScaleTransition converts through translateFitToActualScale.
		scaleTo(-1.0f);
	}
}
