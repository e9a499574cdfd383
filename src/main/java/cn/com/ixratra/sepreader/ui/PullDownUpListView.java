/*
 * ListView that adds a pull-down header for refreshing and a pull-up footer for loading more. When
 * the user lets go past the threshold, it calls OnRefreshOrLoadListener. onScroll records whether
 * the list is at its top or bottom. onTouchEvent turns finger movement into a single state shared
 * by header and footer, and changeHeaderViewByState and changeFootViewByState redraw the two views
 * for that state. Both views start hidden by negative padding equal to their measured height and
 * are pulled into view by a third of the finger travel. After onRefresh or onLoad the caller must
 * call onFinishRefresh or onFinishLoad, because a new pull starts only from REFRESHDONE or
 * LOADDONE.
 */
package cn.com.ixratra.sepreader.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.JoyReading.R;

/**
 * 该自定义ListView整合了下拉刷新和上拉加载俩个功能,并提供了接口，方便刷新或加载时逻辑处理.
 * 
 */
public class PullDownUpListView extends ListView implements AbsListView.OnScrollListener {

	/**
	 * Called from setAcitionUp when a pull is released past its threshold; the state stays
	 * REFRESHING or LOADING until the matching finish method is called.
	 */
	public interface OnRefreshOrLoadListener {
	
	    /**
	     * 下拉刷新时，调用该方法
	     */
	    void onRefresh();
	
	    /**
	     * 加载更多时，调用该方法
	     */
	    void onLoad();
	}

	/**
	 * Finger travel is divided by this: a 60 px header needs a 180 px drag to reach the release
	 * state.
	 */
	private static final int RATIO = 3; // 手指划动比率

	private LinearLayout headView; // 头布局容器

	private TextView tipsTextview; // 显示提示
	private TextView lastUpdatedTextView; // 显示上次刷新时间

	private ImageView arrowImageView; // 头下拉刷新的提示图标
	private ProgressBar progressBar; // 头刷新的旋转进度条

	private int headContentHeight; // 头布局高度

	private LinearLayout footViewMsg; // 自定义布局
	private LinearLayout footView; // 脚布局容器

	private TextView footTipsTextview; // 显示提示

	private ImageView footArrowImageView; // 脚上拉加载的提示图标
	private ProgressBar footProgressBar; // 脚加载的旋转进度条

	private int footContentHeight; // 脚布局高度

	private int startY; // 开始拖动的Y轴坐标

	private final static int PULLTOREFRESH = 3; // 下拉刷新
	private final static int RELEASETOREFRESH = 4; // 松开刷新
	private final static int REFRESHING = 5; // 刷新中
	private final static int REFRESHDONE = 6; // 刷新完毕
	private final static int PULLTOLOAD = 7; // 上拉加载
	private final static int RELEASETOLOAD = 8; // 松开加载
	private final static int LOADING = 9; // 加载中
	private final static int LOADDONE = 10; // 加载完毕

	/**
	 * One field serves both header and footer, so a refresh in progress also blocks a pull-up and
	 * the other way round.
	 */
	private int state; // 刷新状态

	/**
	 * True from the move that starts a pull until ACTION_UP; while it is set, ACTION_DOWN at the
	 * bottom keeps the old startY.
	 */
	private boolean isRecored; // 是否开始记录
	/**
	 * onScroll sets STATUSFOOT, STATUSHEAD or STATUSNORMAL from the visible items.
	 */
	public int currentStatus = STATUSHEAD;
	public static final int STATUSNORMAL = 0;
	public static final int STATUSHEAD = 1;
	public static final int STATUSFOOT = 2;

	/**
	 * Set on entering a release state and used up when dropping back to a pull state, where it
	 * plays the reverse arrow rotation; ACTION_UP clears it.
	 */
	private boolean isBack; // 是否由松开状态退回

	private RotateAnimation animation;
	private RotateAnimation reverseAnimation;

	private boolean pullDownToRefresh; // 是否可以下拉刷新
	private boolean pullUpToLoad; // 是否可以上拉加载

	private OnRefreshOrLoadListener listener;

	private int pageConunt;
	private int pageSize;
	private int page;

	public PullDownUpListView(Context context) {
		super(context);
		initView(context);
	}

	public PullDownUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public void setOnRefreshOrLoadListener(OnRefreshOrLoadListener listener) {
		this.listener = listener;
	}

	public void setPullDownToRefreshEnable(boolean enable) {
		pullDownToRefresh = enable;
	}

	public void setPullUpToLoadEnable(boolean enable) {
		pullUpToLoad = enable;
	}

	// 完成刷新
	public void onFinishRefresh() {
		state = REFRESHDONE;
		changeHeaderViewByState();
	}

	// 完成加载
	public void onFinishLoad(int page, int pageCount) {
		// On the last page the footers are reset and then hidden until setMore(true) is set; a
		// pull-up starts only while the footer is shown.
		if (page >= pageCount) {
			// 加载完毕
			state = LOADDONE;
			changeFootViewByState();
			setMore(false);
		} else {
			state = LOADDONE;
			changeFootViewByState();
		}
	}

	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		headView = (LinearLayout) inflater.inflate(R.layout.head, null);
		footViewMsg = (LinearLayout) inflater.inflate(R.layout.foot_msg, null);

		arrowImageView = (ImageView) headView
				.findViewById(R.id.head_arrowImageView);
		arrowImageView.setMinimumWidth(70);
		arrowImageView.setMinimumHeight(50);
		progressBar = (ProgressBar) headView
				.findViewById(R.id.head_progressBar);
		tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
		lastUpdatedTextView = (TextView) headView
				.findViewById(R.id.head_lastUpdatedTextView);

		// The header is measured before it is attached so its height is known; a negative top
		// padding of that height hides it until pulled.
		measureView(headView);
		headContentHeight = headView.getMeasuredHeight();
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		// Added as a non-selectable header with no data object.
		addHeaderView(headView, null, false);

		footView = (LinearLayout) inflater.inflate(R.layout.foot, null);
		footArrowImageView = (ImageView) footView
				.findViewById(R.id.foot_arrowImageView);
		footArrowImageView.setMinimumWidth(70);
		footArrowImageView.setMinimumHeight(50);
		footProgressBar = (ProgressBar) footView
				.findViewById(R.id.foot_progressBar);
		footTipsTextview = (TextView) footView
				.findViewById(R.id.foot_tipsTextView);
		measureView(footView);
		footContentHeight = footView.getMeasuredHeight();
		footView.setPadding(0, -1 * footContentHeight, 0, 0);
		footView.invalidate();

		// footView, the pull target, comes before footViewMsg; the footer state code removes
		// footViewMsg during a pull and adds it back when done.
		addFooterView(footView);
		footViewMsg.setOnClickListener(null);
		addFooterView(footViewMsg);
		

		// The arrow turns to -180 degrees over 250 ms and stays there because of fillAfter;
		// reverseAnimation turns it back over 200 ms.
		animation = new RotateAnimation(0, -180,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(250);
		animation.setFillAfter(true);

		reverseAnimation = new RotateAnimation(-180, 0,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		reverseAnimation.setInterpolator(new LinearInterpolator());
		reverseAnimation.setDuration(200);
		reverseAnimation.setFillAfter(true);

		// The list listens to its own scrolling to keep currentStatus up to date.
		setOnScrollListener(this);

		state = REFRESHDONE;
		pullDownToRefresh = true;
		pullUpToLoad = true;
	}

	/**
	 * Hides or shows both footers; while footView is GONE a pull-up cannot start.
	 */
	public void setMore(boolean hasMore) {
		if (hasMore) {
			footView.setVisibility(View.VISIBLE);
			footViewMsg.setVisibility(View.VISIBLE);
		} else {
			footView.setVisibility(View.GONE);
			footViewMsg.setVisibility(View.GONE);
		}

	}

	private void measureView(View child) {
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// The width spec comes from an unspecified parent. Height is exact for a fixed positive
		// layout height, and otherwise unspecified so the view reports its natural height.
		int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The start point is taken only at the top, or at the bottom when no pull is recorded;
			// in the middle of the list startY keeps its last value.
			if (currentStatus == STATUSHEAD
					|| (currentStatus == STATUSFOOT && !isRecored)) {
				startY = (int) event.getY();
			}
			break;
		case MotionEvent.ACTION_UP:
			setAcitionUp();
			break;
		case MotionEvent.ACTION_MOVE:

			int tempY = (int) event.getY();
			int dy = tempY - startY;
			// 如果没在刷新状态，并且更新滚动状态
			if (!isRecored && (state == REFRESHDONE || state == LOADDONE)) {
				if (pullDownToRefresh && dy > 0 && currentStatus == STATUSHEAD) {
					// 开始下拉刷新动作
					isRecored = true;
					startY = tempY;
					state = PULLTOREFRESH;
					changeHeaderViewByState();
				} else if (pullUpToLoad && dy < 0 && currentStatus == STATUSFOOT
						&& footView.getVisibility() == View.VISIBLE) {
					// 开始上拉加载动作
					isRecored = true;
					startY = tempY;
					state = PULLTOLOAD;
					changeFootViewByState();

				}
			}

			// 拖动过程处理
			if (dy != 0 && isRecored) {
				// Recomputed after the possible reset: on the starting move dy becomes 0, so the
				// header or footer stays hidden.
				dy = tempY - startY;
				if (pullDownToRefresh && currentStatus == STATUSHEAD) {
					// 下拉刷新拖动
					pullDownToRefresh(dy);
				} else if (pullUpToLoad && currentStatus == STATUSFOOT) {
					// 上拉加载拖动

					pullUpToLoading(dy);
				}
			}
			break;
		default:
			break;
		}
		// The event is always passed on, so the list still scrolls during a pull.
		return super.onTouchEvent(event);
	}

	private void setAcitionUp() {
		// A release in a pull state slides back without calling the listener. A release in a
		// release state starts refreshing or loading and calls the listener. During REFRESHING or
		// LOADING the state is left unchanged.
		if (state != REFRESHING && state != LOADING) {
			// 下拉刷新还原动作
			switch (state) {
			case PULLTOREFRESH:
				state = REFRESHDONE;
				changeHeaderViewByState();
				break;
			case RELEASETOREFRESH:
				// 松开刷新动作
				state = REFRESHING;
				changeHeaderViewByState();
				if (listener != null) {
					listener.onRefresh();
				}
				break;
			case PULLTOLOAD:
				// 上拉加载还原动作
				state = LOADDONE;
				changeFootViewByState();
				break;
			case RELEASETOLOAD:
				// 松开加载动作
				// 设置加载中状态
				state = LOADING;
				changeFootViewByState();
				if (listener != null) {
					listener.onLoad();
				}
				break;
			}
		}
		
		isRecored = false;
		isBack = false;
	}

	private void pullUpToLoading(int dy) {
		if (isRecored) {

			if (state != LOADING) {
				// dy is negative when pulling up. With a 60 px footer, dy -200 gives 66, which is
				// at least 60, so the state becomes RELEASETOLOAD. Moving back to dy -150 gives
				// 50, so it returns to PULLTOLOAD. Any downward dy ends at LOADDONE.
				if (state == RELEASETOLOAD) {
					// Keeps the last row selected so the list does not scroll away while the
					// padding changes.
					setSelection(getCount() - 1);
					if (((-dy / RATIO) < footContentHeight) && (dy < 0)) {
						state = PULLTOLOAD;
						changeFootViewByState();
					} else if (dy > 0) {
						state = LOADDONE;
						changeFootViewByState();
					}
				}

				if (state == PULLTOLOAD) {
					setSelection(getCount() - 1);
					if ((-dy / RATIO) >= footContentHeight) {
						state = RELEASETOLOAD;
						isBack = true;
						changeFootViewByState();
					} else if (dy > 0) {
						state = LOADDONE;
						changeFootViewByState();
					}
				}

				if (state == PULLTOLOAD || state == RELEASETOLOAD) {
					// Top padding goes to 0 and bottom padding to -height - dy/RATIO: with a 60 px
					// footer, dy -90 gives -30 and dy -180 gives 0.
					footView.setPadding(0, 0, 0, -1 * footContentHeight
							- dy / RATIO);
				}
			}
		}
	}

	private void pullDownToRefresh(int dy) {
		if (state != REFRESHING && isRecored) {
			// 保证在设置padding的过程中，当前的位置一直是在head，否则如果当列表超出屏幕的话，当在上推的时候，列表会同时进行滚动
			// 可以松手去刷新了

			if (state == RELEASETOREFRESH) {
				setSelection(0);

				// 往上推了，推到了屏幕足够掩盖head的程度，但是还没有推到全部掩盖的地步
				if (((dy / RATIO) < headContentHeight) && (dy > 0)) {
					// Falling back under the threshold, e.g. dy 150 with a 60 px header giving 50,
					// returns to PULLTOREFRESH.
					state = PULLTOREFRESH;
					changeHeaderViewByState();
				} else if (dy < 0) {
					// 一下子推到顶了
					state = REFRESHDONE;
					changeHeaderViewByState();
				}
			}

			// 还没有到达显示松开刷新的时候,DONE或者是PULLTOREFRESH状态
			if (state == PULLTOREFRESH) {
				setSelection(0);

				// 下拉到可以进入RELEASETOREFRESH的状态
				if ((dy / RATIO) >= headContentHeight) {
					// At dy 180 or more with a 60 px header the state switches to
					// RELEASETOREFRESH, and isBack is set so a later drop back reverses the arrow.
					state = RELEASETOREFRESH;
					isBack = true;
					changeHeaderViewByState();
				} else if (dy < 0) {
					// 上推到顶了
					state = REFRESHDONE;
					changeHeaderViewByState();
				}
			}

			// 拖动中，更新头布局位置
			if (state == PULLTOREFRESH || state == RELEASETOREFRESH) {
				// Top padding follows a third of the drag: with a 60 px header, dy 90 gives -30
				// and dy 180 gives 0, fully shown.
				headView.setPadding(0,
						-1 * headContentHeight + (dy / RATIO), 0, 0);
			}
		}
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeHeaderViewByState() {
		switch (state) {
		case PULLTOREFRESH:
            // 由松开刷新状态转变到下拉刷新状态
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.VISIBLE);
            // 是由RELEASETOREFRESH状态转变来的
            if (isBack) {
                    isBack = false;
                    arrowImageView.clearAnimation();
                    arrowImageView.startAnimation(reverseAnimation);

                    tipsTextview.setText("下拉刷新");
            } else {
                    tipsTextview.setText("下拉刷新");
            }
            break;

		case RELEASETOREFRESH:
            arrowImageView.setVisibility(View.VISIBLE);
            // 松开刷新状态
            progressBar.setVisibility(View.GONE);
            tipsTextview.setVisibility(View.VISIBLE);
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.startAnimation(animation);

            tipsTextview.setText("松开刷新");
            break;

        case REFRESHING:
            // 刷新状态
            headView.setPadding(0, 0, 0, 0);
            progressBar.setVisibility(View.VISIBLE);
            arrowImageView.clearAnimation();
            arrowImageView.setVisibility(View.GONE);
            tipsTextview.setText("正在刷新...");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            break;
        case REFRESHDONE:
            // 刷新完成状态
            headView.setPadding(0, -1 * headContentHeight, 0, 0);
            progressBar.setVisibility(View.GONE);
            arrowImageView.clearAnimation();
            arrowImageView.setImageResource(R.drawable.arrow);
            tipsTextview.setText("下拉刷新");
            lastUpdatedTextView.setVisibility(View.VISIBLE);
            break;
        }
	}

	// 当状态改变时候，调用该方法，以更新界面
	private void changeFootViewByState() {
		switch (state) {
		case PULLTOLOAD:
			// 由松开加载状态转变到上拉加载状态
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footArrowImageView.clearAnimation();
			footArrowImageView.setVisibility(View.VISIBLE);
			// footViewMsg is taken out while pulling or loading and added back in LOADDONE.
			footViewMsg.setVisibility(View.GONE);
			try {
				removeFooterView(footViewMsg);
			} catch (Exception e) {
				Log.e(PullDownUpListView.class.getSimpleName(),e.toString());
			}

			// 是由RELEASETOLOAD状态转变来的
			if (isBack) {
				isBack = false;
				footArrowImageView.clearAnimation();
				footArrowImageView.startAnimation(reverseAnimation);

				footTipsTextview.setText("上拉加载");
			} else {
				footTipsTextview.setText("上拉加载");
			}
			break;

		case RELEASETOLOAD:
			footArrowImageView.setVisibility(View.VISIBLE);
			// 松开加载状态
			footProgressBar.setVisibility(View.GONE);
			footTipsTextview.setVisibility(View.VISIBLE);
			footArrowImageView.clearAnimation();
			footArrowImageView.startAnimation(animation);

			footTipsTextview.setText("松开加载");
			footViewMsg.setVisibility(View.GONE);
			removeFooterView(footViewMsg);
			break;

		case LOADING:
			// 加载状态
			footView.setPadding(0, 0, 0, 0);
			footProgressBar.setVisibility(View.VISIBLE);
			footArrowImageView.clearAnimation();
			footArrowImageView.setVisibility(View.GONE);

			footTipsTextview.setText("正在加载中...");
			footViewMsg.setVisibility(View.GONE);
			removeFooterView(footViewMsg);
			break;
		case LOADDONE:
			// 加载完成状态
			footView.setPadding(0, -1 * footContentHeight, 0, 0);
			footProgressBar.setVisibility(View.GONE);
			footArrowImageView.clearAnimation();
			footArrowImageView.setImageResource(R.drawable.arrow);

			footTipsTextview.setText("上拉加载");
			footViewMsg.setVisibility(View.VISIBLE);
			addFooterView(footViewMsg);
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisiableItem,
			int visiableItemCount, int totalItemCount) {
		// The bottom test comes first. When every row fits on screen (e.g. first 0 with 5 of 5
		// visible, header and footers counted), the status is STATUSFOOT, so a pull-down cannot
		// start.
		if (firstVisiableItem + visiableItemCount == totalItemCount) {
			currentStatus = STATUSFOOT;
		} else if (firstVisiableItem == 0) {
			currentStatus = STATUSHEAD;
		} else {
			currentStatus = STATUSNORMAL;
		}

	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {

	}

}
