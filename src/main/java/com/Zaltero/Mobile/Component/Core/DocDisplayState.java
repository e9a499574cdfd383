package com.Zaltero.Mobile.Component.Core;

import android.graphics.Point;
import android.os.Parcel;
import android.os.Parcelable;

import com.Zaltero.Mobile.Native.Bean.FnRectF;

/**
 * bean class of the document's display state
 * 
 */
public class DocDisplayState implements Parcelable {
	private PageDisplayState cur_page_state;
	private int display_view_width;
	private int display_view_height;
	private float page_scale = 1.0f;
	private float reflow_page_scale = 1.0f;

	private int epub_SectionCount;
	private int epub_SectionPageCount;
	private int epub_curSectionIdx;
	private int epub_curSectionPageIdx;

	/**
	 * Fit modes are negative so they can share page_scale with real scales. Any value >= 0 is an
	 * actual scale.
	 */
	public final static int Page_Scale_Fit_Width = -1;
	public final static int Page_Scale_Fit_Height = -2;
	public final static int Page_Scale_Fit_Page = -3;

	public static final int Crop_Flag_NoSet = 0;
	public static final int Crop_Flag_Auto = 1;
	public static final int Crop_Flag_Manual = 2;
	protected int crop_flag = Crop_Flag_NoSet;
	protected float crop_scale;
	protected FnRectF crop_rect;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the page state, view size and both scales are written. The ePub and crop fields are
		// not parcelled. The order must match createFromParcel.
		dest.writeParcelable(cur_page_state, 0);
		dest.writeInt(display_view_width);
		dest.writeInt(display_view_height);
		dest.writeFloat(page_scale);
		dest.writeFloat(reflow_page_scale);
	}

	public static final Creator<DocDisplayState> CREATOR = new Creator<DocDisplayState>() {
		@Override
		public DocDisplayState[] newArray(int size) {
			return new DocDisplayState[size];
		}

		@Override
		public DocDisplayState createFromParcel(Parcel source) {
			// Fields are read back in the exact order writeToParcel wrote them.
			DocDisplayState ret = new DocDisplayState();
			ret.cur_page_state = source.readParcelable(PageDisplayState.class
					.getClassLoader());
			ret.display_view_width = source.readInt();
			ret.display_view_height = source.readInt();
			ret.page_scale = source.readFloat();
			ret.reflow_page_scale = source.readFloat();
			return ret;
		}
	};

	private DocDisplayState() {
		// A width and height of -1 mean "not set", so viewStateSeted() is false until
		// changeDisplayViewSize gives positive values.
		this.init(new PageDisplayState(0, 0), -1, -1, 1.0f, 1.0f);
	}

	/**
	 * constructor
	 * 
	 * @param flag
	 *            see {@link PageDisplayState#setPageFlag(int)}
	 * @see PageDisplayState#setPageFlag(int)
	 */
	public DocDisplayState(int flag) {
		this.init(new PageDisplayState(0, flag), -1, -1, 1.0f, 1.0f);
	}

	/**
	 * constructor
	 * 
	 * @param index
	 *            current page index
	 * @param flag
	 *            see {@link PageDisplayState#setPageFlag(int)}
	 * @see PageDisplayState#setPageFlag(int)
	 */
	public DocDisplayState(int index, int flag) {
		this.init(new PageDisplayState(index, flag), -1, -1, 1.0f, 1.0f);
	}

	public DocDisplayState(PageDisplayState pds, float sca) {
		this.init(pds, -1, -1, sca, 1.0f);
	}

	/**
	 * layout the page in the display canvas center
	 */
	private void initPageStartPoint() {
		if (this.viewStateSeted() && this.pageStateSeted())
		{
			int display_width = this.getDocViewWidth();
			int display_height = this.getDocViewHeight();

			int cur_page_width = cur_page_state.getPageDisplayWidth(this);
			int cur_page_height = cur_page_state.getPageDisplayHeight(this);

			// Does nothing unless both view and page sizes are positive, and leaves the old start
			// point in place.
			if (display_width > 0 && display_height > 0 &&
					cur_page_width > 0 && cur_page_height > 0)
			{
				int page_start_x, page_start_y;
				// Centers the page on each axis and pins it to 0 when the page is as large as or
				// larger than the view. Example: view width 1080 and page width 800 give x = 140,
				// while page width 1200 gives x = 0.
				if (display_width <= cur_page_width) {
					page_start_x = 0;
				} else {
					page_start_x = ((display_width - cur_page_width) / 2);
				}

				if (display_height <= cur_page_height) {
					page_start_y = 0;
				} else {
					page_start_y = ((display_height - cur_page_height) / 2);
				}
				cur_page_state.setPageStartPoint(page_start_x, page_start_y);
			}
		}
	}

	private void init(PageDisplayState pds, int view_width, int view_height,
			float sca, float re_sca) {
		cur_page_state = pds;
		display_view_width = view_width;
		display_view_height = view_height;
		page_scale = sca;
	}

	public boolean viewStateSeted() {
		return (display_view_width > 0 && display_view_height > 0);
	}

	public boolean pageStateSeted() {
		// Width and height must be above zero because the fit scales divide by them; a reflow
		// page may have height 0.
		return (cur_page_state != null && cur_page_state.getPageIndex() >= 0
				&& (cur_page_state.getOriginalHeight() > 0 || (cur_page_state.pageisInReflow() && cur_page_state.getOriginalHeight() == 0)) && cur_page_state
				.getOriginalWidth() > 0);
	}

	/**
	 * set auto crop state
	 * 
	 * @param flag
	 */
	public void setCropFlag(int flag) {
		crop_flag = flag;
	}

	/**
	 * set clip area
	 * 
	 * @param rect
	 *            clip rectangle
	 * @param sca
	 *            scale
	 */
	public void setManualCropRect(FnRectF rect, float sca) {
		crop_rect = rect;
		crop_scale = sca;
	}

	/**
	 * get cropScale
	 * 
	 * @return scale
	 */
	public float getCropScale() {
		return crop_scale;
	}

	/**
	 * get crop rect in the page
	 * 
	 * @return crop rect in page
	 */
	public FnRectF getCropRect() {
		return crop_rect;
	}

	/**
	 * get crop flag
	 * 
	 * @return crop flag
	 */
	public int getCropFlag() {
		return crop_flag;
	}

	public boolean isDocumentInAutoCropState() {
		return (!this.isDocmentInReflowState() && crop_flag == Crop_Flag_Auto);
	}

	/**
	 * change the display width and height of the canvas
	 * 
	 * @param newwidth
	 * @param newheight
	 */
	public void changeDisplayViewSize(int newwidth, int newheight) {
		display_view_width = newwidth;
		display_view_height = newheight;
	}

	/**
	 * change the display page to a new page
	 * 
	 * @param cur_page_state
	 *            new display page
	 */
	public void changeCurrentPage(PageDisplayState cur_page_state) {
		this.cur_page_state = cur_page_state;
	}

	/**
	 * change the scale of the current page
	 * 
	 * @param sca
	 *            new scale
	 */
	public void changePageScale(float sca) {
		// Bit 1 of the page flag marks reflow. In reflow a negative (fit) scale is not meaningful
		// and is replaced by 1.0, while the normal page_scale is left untouched.
		boolean isreflow = ((cur_page_state.getPageFlag() & 1/* Flag_Reflow */) != 0);
		if (isreflow) {
			if (sca < 0) {
				reflow_page_scale = 1.f;
			} else {
				reflow_page_scale = sca;
			}
		} else {
			page_scale = sca;
		}
	}

	/**
	 * Returns page_scale unchanged when it is already an actual scale or when the view or page
	 * state is not set. In those cases the result can still be a negative fit code.
	 */
	protected float getTransCurrentPageFitScale() {
		float returnsca = page_scale;

		if (page_scale >= 0) {
			returnsca = page_scale;
		} else if (!this.viewStateSeted()) {
			returnsca = page_scale;
		} else if (!this.pageStateSeted()) {
			returnsca = page_scale;
		} else {
			final int view_width = display_view_width;
			int orig_width = cur_page_state.getOriginalWidth();
			final int view_height = display_view_height;
			int orig_height = cur_page_state.getOriginalHeight();
			if (this.getCropFlag() == Crop_Flag_Auto) {
				FnRectF rect = cur_page_state.size.getCropRect();
				float sca = cur_page_state.size.getCropScale();
				// The crop rect is measured at the crop scale, so dividing by that scale gives the
				// unscaled size. Example: a width of 300 at scale 0.5 gives 600. The cast
				// truncates.
				orig_width = (int) ((rect.mRight - rect.mLeft) / sca);
				orig_height = (int) ((rect.mBottom - rect.mTop) / sca);
			} else if (this.getCropFlag() == Crop_Flag_Manual) {
				FnRectF rect = crop_rect;
				float sca = crop_scale;
				orig_width = (int) ((rect.mRight - rect.mLeft) / sca);
				orig_height = (int) ((rect.mBottom - rect.mTop) / sca);
			}
			// Fit codes are compared with a tolerance because they are held in a float.
			if (Math.abs(returnsca - Page_Scale_Fit_Width) < 0.001) {
				returnsca = (float) view_width / orig_width;
			} else if (Math.abs(returnsca - Page_Scale_Fit_Height) < 0.001) {
				returnsca = (float) view_height / orig_height;
			} else if (Math.abs(returnsca - Page_Scale_Fit_Page) < 0.001) {
				float sca1 = (float) view_width / orig_width;
				float sca2 = (float) view_height / orig_height;
				// Fit page takes the smaller ratio so the whole page is visible. Example: view
				// 1080x1920 and page 600x800 give min(1.8, 2.4) = 1.8.
				returnsca = Math.min(sca1, sca2);
			}
		}
		return returnsca;
	}

	/**
	 * Returns -1 when the view or page state is not set or the page is in reflow. An actual scale
	 * passed in is returned unchanged.
	 */
	public float translateFitToActualScale(float sca) {
		float returnsca = -1f;
		if (this.viewStateSeted() && this.pageStateSeted()
				&& !cur_page_state.pageisInReflow()) {
			final int view_width = display_view_width;
			int orig_width = cur_page_state.getOriginalWidth();
			final int view_height = display_view_height;
			int orig_height = cur_page_state.getOriginalHeight();
			if (this.getCropFlag() == Crop_Flag_Auto) {
				FnRectF rect = cur_page_state.size.getCropRect();
				float sca1 = cur_page_state.size.getCropScale();
				orig_width = (int) ((rect.mRight - rect.mLeft) / sca1);
				orig_height = (int) ((rect.mBottom - rect.mTop) / sca1);
			} else if (this.getCropFlag() == Crop_Flag_Manual) {
				FnRectF rect = crop_rect;
				float sca1 = crop_scale;
				orig_width = (int) ((rect.mRight - rect.mLeft) / sca1);
				orig_height = (int) ((rect.mBottom - rect.mTop) / sca1);
			}
			
			returnsca = sca;
			if (Math.abs(returnsca - Page_Scale_Fit_Width) < 0.001) {
				returnsca = (float) view_width / orig_width;
			} else if (Math.abs(returnsca - Page_Scale_Fit_Height) < 0.001) {
				returnsca = (float) view_height / orig_height;
			} else if (Math.abs(returnsca - Page_Scale_Fit_Page) < 0.001) {
				float sca1 = (float) view_width / orig_width;
				float sca2 = (float) view_height / orig_height;
				returnsca = Math.min(sca1, sca2);
			}
		}
		return returnsca;
	}

	/**
	 * change the start point of the current page
	 * 
	 * @param pt
	 *            new start coordinate of current page
	 */
	public void changePageStartPoint(Point pt) {
		cur_page_state.setPageStartPoint(pt.x, pt.y);
	}

	/**
	 * default the page start point, page is displayed in the center of the
	 * device screen when first loading the document
	 */
	public void defaultPageStartPoint() {
		this.initPageStartPoint();
	}

	/**
	 * get the current display canvas width of the document
	 * 
	 * @return document canvas width
	 */
	public int getDocViewWidth() {
		return display_view_width;
	}

	/**
	 * get the current display canvas height of the document
	 * 
	 * @return document canvas height
	 */
	public int getDocViewHeight() {
		return display_view_height;
	}

	/**
	 * get current page start point in the document canvas, scale and device
	 * screen
	 * 
	 * @return the start coordinate <b>X</b>
	 */
	public int getCurrentPageStartX() {
		return cur_page_state.getPageStartx();
	}

	/**
	 * get current page start point in the document canvas, scale and device
	 * screen
	 * 
	 * @return the start coordinate <b>Y</b>
	 */
	public int getCurrentPageStartY() {
		return cur_page_state.getPageStarty();
	}

	/**
	 * get current page index in th current document
	 * 
	 * @return current page index
	 */
	public int getCurrentPageIndex() {
		return cur_page_state.getPageIndex();
	}

	/**
	 * get ePub current section count
	 * 
	 * @return section count
	 */
	public int getePub_sectionCount() {
		return epub_SectionCount;
	}

	/**
	 * get ePub current section pages count
	 * 
	 * @return section pages count
	 */
	public int getePub_sectionPageCount() {
		return epub_SectionPageCount;
	}

	/**
	 * get ePub current section index
	 * 
	 * @return section index
	 */
	public int getePub_CurrentsectionIdx() {
		return epub_curSectionIdx;
	}

	/**
	 * get ePub current page index in the section
	 * 
	 * @return current page index
	 */
	public int getePub_CurrentPageIndex() {
		return epub_curSectionPageIdx;
	}

	/**
	 * get the display state of the current page
	 * 
	 * @return the display state of the current page
	 */
	public PageDisplayState getCurrentPageState() {
		return cur_page_state;
	}

	/**
	 * set ePub page display state information
	 * 
	 * @param section_count
	 *            section count
	 * @param section_pagecount
	 *            current section whole pages
	 * @param cur_section_index
	 *            current section index
	 * @param cur_section_page_index
	 *            current page index
	 */
	public void setePub_Idx(int section_count, int section_pagecount,
			int cur_section_index, int cur_section_page_index) {
		// A negative argument keeps the current value, so a caller can update some fields and pass
		// -1 for the rest.
		epub_SectionCount = section_count < 0 ? epub_SectionCount : section_count;
		epub_SectionPageCount = section_pagecount < 0 ? epub_SectionPageCount : section_pagecount;
		epub_curSectionIdx = cur_section_index < 0 ? epub_curSectionIdx : cur_section_index;
		epub_curSectionPageIdx = cur_section_page_index < 0 ? epub_curSectionPageIdx : cur_section_page_index;
	}

	/**
	 * get scale of the current document
	 * 
	 * @param translat_sca
	 *            return the actual scale of current document state
	 * @return scale
	 */
	public float getPageScale(boolean translat_sca) {
		// In reflow the reflow scale is returned whatever translat_sca is.
		boolean isreflow = ((cur_page_state.getPageFlag() & 1/* Flag_Reflow */) != 0);
		return isreflow ? reflow_page_scale : (translat_sca ? this
				.getTransCurrentPageFitScale() : page_scale);
	}

	/**
	 * get the pixel height of the current page
	 * 
	 * @return height of the pixel
	 */
	public int getCurpageHeight() {
		return cur_page_state.getPageDisplayHeight(this);
	}

	/**
	 * get the pixel width of the current page
	 * 
	 * @return width of the pixel
	 */
	public int getCurpageWidth() {
		boolean isreflow = ((cur_page_state.getPageFlag() & 1/* Flag_Reflow */) != 0);
		// A reflowed page always takes the full view width.
		return isreflow ? this.getDocViewWidth() : cur_page_state
				.getPageDisplayWidth(this);
	}

	/**
	 * get page display flag of current page
	 * 
	 * @return display flag for current page
	 */
	public int getPageDisplayFlag() {
		return cur_page_state.getPageFlag();
	}

	/**
	 * whether the document state is in reflow state or not
	 * 
	 * @return true is in reflow state,otherwise false
	 */
	public boolean isDocmentInReflowState() {
		int flag = this.getPageDisplayFlag();
		return ((flag & 1/* Flag_Reflow */) == 1);
	}

	@Override
	public String toString() {
		return "doc_state:" + cur_page_state + "view-size[" + display_view_width
				+ "," + display_view_height + "]," + "scale=" + page_scale;
	}

	/**
	 * get document pixel width
	 * 
	 * @return width
	 */
	public int getOrigWidth() {
		return cur_page_state.getOriginalWidth();
	}

	/**
	 * get document pixel height
	 * 
	 * @return height
	 */
	public int getOrigHeight() {
		return cur_page_state.getOriginalHeight();
	}
}
