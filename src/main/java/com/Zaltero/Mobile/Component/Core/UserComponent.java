/*
 * Turns a touch point into a text-selection request for the page under it and stores the result in
 * the shared UserMoniter. FaGetText widens the request using the current selection. FaGetLTPtr
 * returns whichever of the touch point and the selection's top-left corner comes first in reading
 * order (top to bottom, then left to right), and FaGetRBPtr returns whichever of the point and the
 * bottom-right end comes last. postTask posts a TextTask whose result handler writes the page,
 * rectangles, text and range indexes into UserMoniter and then calls the subclass's FaTextResult.
 */
package com.Zaltero.Mobile.Component.Core;

import android.graphics.Point;

import com.Zaltero.Mobile.Native.Bean.FnPoint;
import com.Zaltero.Mobile.Native.Bean.FnRectF;
import com.Zaltero.Mobile.Native.EMBPage;
import com.Zaltero.Mobile.Native.EMBRenderHelper;
import com.Zaltero.Mobile.Task.EMB.AEMBTask;
import com.Zaltero.Mobile.Task.Result.TextResult;
import com.Zaltero.Mobile.Task.TextTask;

import java.util.List;
import java.util.Map;

/**
 * 
 * 选择功能的实现类
 *
 */
public abstract class UserComponent extends AbsDocComponent {
	UserMoniter mMoniter;
	BaseDocumnet mDoc;

	public UserComponent(BaseDocumnet doc) {
		super(doc);
		mDoc = doc;
		mMoniter = UserMoniter.getInstance();
	}

	/**
	 * @brief 获取字符串接口
	 * @param helper全局渲染辅助
	 * @param cur当前Point
	 */
	public void FaGetText(EMBRenderHelper helper, Point cur) {
		int pageIdx = mDoc.getPageIndexByPoint(cur.x, cur.y);

		EMBPage page = getDataMonitor().getPageByIndex(pageIdx);

		postTask(helper, page, pageIdx, FaGetLTPtr(cur), FaGetRBPtr(cur));
	}

	/**
	 * 返回追踪最左上角的点
	 * @param point
	 * @return
	 */
	public Point FaGetLTPtr(Point point) {
		// Example with the selection start at (40,100): a touch at (10,100) is earlier on the same
		// line and is returned as is, while (60,100) or (0,150) returns the start.
		if (mMoniter.getLTPoint() != null && Float.compare(point.y, mMoniter.getLTPoint().y) >= 0) {
			if (Float.compare(point.y, mMoniter.getLTPoint().y) == 0) {
				if (Float.compare(point.x, mMoniter.getLTPoint().x) >= 0) {
					// The cast truncates the float corner coordinates to int.
					return new Point((int) mMoniter.getLTPoint().x, (int) mMoniter.getLTPoint().y);
				}
			} else {
				return new Point((int) mMoniter.getLTPoint().x, (int) mMoniter.getLTPoint().y);
			}
		}
		return point;
	}

	/**
	 * 返回追踪最右下角的点
	 * @param point
	 * @return
	 */
	public Point FaGetRBPtr(Point point) {
		// Without a stored end, postTask passes a null end point to the text task.
		if (mMoniter.getRBPoint() == null) {
			return null;
		}
		// Returns whichever of the point and the selection end comes last in reading order.
		if (Float.compare(point.y, mMoniter.getRBPoint().y) <= 0) {
			if (Float.compare(point.y, mMoniter.getRBPoint().y) == 0) {
				if (Float.compare(point.x, mMoniter.getRBPoint().x) <= 0) {
					return new Point((int) mMoniter.getRBPoint().x, (int) mMoniter.getRBPoint().y);
				} else {
					return point;
				}
			}
			return new Point((int) mMoniter.getRBPoint().x, (int) mMoniter.getRBPoint().y);
		} else {
			return point;
		}

	}
	
	/**
	 * 将User模块的所有变量全部置空
	 */
	public void FaClean() {
		mMoniter.FaClean();
	}

	/**
	 * 查看一个点是否位于用户区域
	 * @param down
	 * @return
	 */
	public boolean FaIsAllowMove(Point down) {
		// A press counts as movable when it lies inside either handle area set through
		// setAllowMoveArea; the edges count as inside.
		if (isContain(mMoniter.getmLT(), down)) {
			return true;
		}
		if (isContain(mMoniter.getmRB(), down)) {
			return true;
		}
		return false;
	}

	protected boolean isContain(FnRectF rect, Point down) {
		if (rect == null || down == null) {
			return false;
		}
		if (Float.compare(rect.mLeft, down.x) <= 0 && Float.compare(rect.mRight, down.x) >= 0) {
			if (Float.compare(rect.mTop, down.y) <= 0 && Float.compare(rect.mBottom, down.y) >= 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * @brief 发送任务Task接口
	 * @param 当前渲染器
	 * @param 当前页索引
	 * @param 从该点
	 * @param 到该点
	 */
	protected void postTask(EMBRenderHelper helper, EMBPage page, int pageIdx, Point from, Point to) {
		// Nothing is posted when there is no start point.
		if (from != null) {
			TextResult rs = new TextResult() {

				@Override
				protected void handlerResult(int pageIdx, Map<Integer, List<FnRectF>> rs, String info, int from,
						int to) {
					// When the task delivers its result, the handler replaces the whole shared
					// selection state before notifying the subclass.
					mMoniter.setmPageIdx(pageIdx);
					mMoniter.setmRects(rs);
					mMoniter.setmContent(info);
					mMoniter.setmFrom(from);
					mMoniter.setmTo(to);
					FaTextResult();
				}
			};
			rs.mPage = page;
			rs.mPageIdx = pageIdx;
			rs.mFrom = new FnPoint(from.x, from.y);
			rs.mTo = to == null ? null : new FnPoint(to.x, to.y);
			rs.mPageStartPoint = helper.getmRenderPoint();
			rs.mPageRenderSize = helper.getmRenderSize();
			AEMBTask<TextResult> task = new TextTask<TextResult>(getDoc(), rs);
			docview.postTaskRun(task);
		}
	}

	/**
	 * 回调接口
	 */

	protected abstract void FaTextResult();
}
