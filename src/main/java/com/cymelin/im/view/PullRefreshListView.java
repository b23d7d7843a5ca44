/*
 * Wraps a list in a frame that can be dragged down to reveal a header placed above its top edge,
 * and gives the list a tap-to-load-more footer at its end. Touches reach dispatchTouchEvent, which
 * measures the header and first-row positions through onStartTouch, moves the frame's own scroll
 * offset and steps the state field among DONE, PULL_To_REFRESH, RELEASE_To_REFRESH and REFRESHING.
 * changeHeaderViewByState then animates the scroll offset and the header icons for the new state.
 * Callers end a refresh with onRefreshComplete and a load with onGetMoreComplete, while the inner
 * MyListView keeps the load-more state that its footer shows.
 */
package com.cymelin.im.view;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.Scroller;
import android.widget.TextView;

import com.cymelin.R;
import com.cymelin.base.util.StringUtils;
import com.cymelin.base.util.Utils;

/**
 * 下拉刷新的ListView
 */
public class PullRefreshListView extends FrameLayout {
	/**
	 * Current phase of the pull gesture; it starts at DONE, where the header is hidden and no
	 * refresh runs.
	 */
	private int						state						= DONE;

	/**
	 * RELEASE_To_REFRESH means the header has been pulled fully into view and lifting the finger
	 * starts a refresh, PULL_To_REFRESH means it is only partly shown, REFRESHING holds it open
	 * and DONE hides it.
	 */
	private static final int		RELEASE_To_REFRESH			= 0;
	private static final int		PULL_To_REFRESH				= 1;
	private static final int		REFRESHING					= 2;
	private static final int		DONE						= 3;

	/**
	 * Set when the pull reaches RELEASE_To_REFRESH and cleared when the finger lifts or the
	 * gesture is cancelled.
	 */
	protected boolean				isBack;

	/**
	 * onLayout places it just above the visible area, so it only shows while this frame is
	 * scrolled to a negative Y.
	 */
	public LinearLayout				headView;

	// 默认使用MyListView，MyListView是为了解决滑动冲突，单独把MyListView抽出来了。
	public MyListView				listView;

	private OnRefreshListener		refreshListener;										/* 下拉刷新的监听 */

	/**
	 * When false, dispatchTouchEvent skips all pull handling; setOnRefreshListener switches it on.
	 */
	private boolean					isRefreshable;											/* 是否可刷新 */
	/**
	 * When true, a refresh started by releasing a pull also calls trackManualRefreshEvent.
	 */
	private boolean					isTrackManualRefresh;									/* 是否跟踪手动刷新 */

	/**
	 * True once a drag start point has been taken into startY, either on ACTION_DOWN or on the
	 * first MOVE at which listFirstItemTop is not negative.
	 */
	private boolean					isRecored;											/* 是否按下 */

	private Context					context;												/* 容器 */

	private ImageView				ivTop;												/* 刷新头顶部图片 */
	private ImageView				ivLeft;												/* 刷新头左侧图片 */
	private ImageView				ivRight;												/* 刷新头右侧图片 */

	/**
	 * An empty value makes refreshLastedUpdateTime skip the stored-time lookup.
	 */
	private String					preLoadTimePrefsName		= "";								/* 上次载入时间对应的Key，default为空字符串即可 */

	/**
	 * -1 until the first MOVE after a press compares vertical with horizontal travel; 1 marks a
	 * mostly horizontal drag, which onInterceptTouchEvent then never intercepts, and 0 a vertical
	 * one.
	 */
	private int						moveOrientation				= -1;								/* 移动方向 */

	private BaseAdapter				adapter;												/* listview的adapter */

	/**
	 * Holds the last value passed to onGetMoreComplete.
	 */
	public boolean					hasMore						= true;								/* 是否还有数据供读取 */

	private OnGetMoreListener		getMoreListener;										/* 获取更多数据监听器 */

	/**
	 * Also called from dispatchTouchEvent while the frame itself is dragged, since the list's rows
	 * do not move then.
	 */
	private AbsListView.OnScrollListener	onScrollListener;									/* 内置ListView的滚动监听 */

	/**
	 * Drives computeScroll; changeHeaderViewByState aborts it before starting its own scroll
	 * animators.
	 */
	private Scroller				scroller;												/* 动画滑动 */
	/**
	 * Repeating animator that spins the header's left icon while REFRESHING; kept so a restart can
	 * cancel the one still running.
	 */
	private ValueAnimator			animator;

	/**
	 * Header height in pixels, set to 40dp on each layout.
	 */
	int	headHeight;												/* 头部高度 */
	int	headViewBottom				= 0;													/* 底部相对于父亲的位置 */
	int	listFirstItemTop			= 0;													/* 第一项的top 相对于父亲的位置 */
	/**
	 * Header top relative to this view's top, measured in window coordinates, so it equals
	 * -headHeight minus the scroll offset; e.g. headHeight 120 and scroll -150 give 30, and it
	 * turns positive only once the frame is pulled further than the header's height.
	 */
	int	headViewTop					= 0;													/* 头部相对于父亲的位置 */
	/**
	 * Y of the previous touch event; every MOVE updates it, so each step scrolls by the change
	 * since the last event.
	 */
	private int						startY;											/* 开始Y */
	private int						startX;											/* 开始x点 */

	/**
	 * 下拉刷新监听器
	 */
	public static interface OnRefreshListener {
		public void onRefresh();
	}

	/**
	 * ListView获取更多数据的监听器
	 */
	public interface OnGetMoreListener {
		public void onGetMore();
	}

	public PullRefreshListView(Context context) {
		super(context);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public void setTrackManualRefresh(boolean isTrackManualRefresh) {
		this.isTrackManualRefresh = isTrackManualRefresh;
	}

	/**
	 * 设置preLoadTimePrefsName,该名称是为记录上次读取列表数据(load)时间对应的key值而存在的
	 * 通常用于区分多个RefreshListView之间上次读取时间的差异。默认为空字符串即可
	 *
	 * @param preLoadTimePrefsName
	 */
	public void setPreLoadTimePrefsName(String preLoadTimePrefsName) {
		this.preLoadTimePrefsName = preLoadTimePrefsName;
	}

	public boolean isRefreshable() {
		return isRefreshable;
	}

	public void setRefreshable(boolean isRefreshable) {
		this.isRefreshable = isRefreshable;
	}

	/**
	 * Creates the scroller, the header and the inner list, then adds the header before the list as
	 * the frame's two children.
	 */
	private void init(Context context) {
		this.context = context;
		scroller = new Scroller(context);
		initHeadview2();
		listView = new MyListView(context);
		listView.setId(getId() - 0x10000000);

		addView(headView);
		addView(listView);
		setFocusable(true);
		setClickable(true);
	}

	private void initHeadview2() {
		// Inflated without a parent, so addView in init gives it default layout params.
		headView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pull_listview_head, null);
		ivTop = (ImageView) headView.findViewById(R.id.iv_top);
		ivLeft = (ImageView) headView.findViewById(R.id.iv_left);
		ivRight = (ImageView) headView.findViewById(R.id.iv_right);
	}

	/**
	 * ViewGroup的排版主方法，头部放在可见区域上方，ListView占满自身
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		try {
			int myWidth = getWidth();
			int myHeight = getHeight();
			// 40dp, e.g. 120px at density 3; the header spans -headHeight to 0, so a scroll of
			// -headHeight shows it exactly.
			headHeight = (int) (40 * this.context.getResources().getDisplayMetrics().density);
			headView.layout(0, -headHeight, myWidth, 0);// 头部初始位于可见区域之上
			if (listView != null) {
				listView.layout(0, 0, myWidth, myHeight);
			}
		} catch (Exception e) {
		}

	}

	/**
	 * 下拉动作进度变化
	 */
	private void onPullProgressChange() {
		try {
			if (state == RELEASE_To_REFRESH || state == PULL_To_REFRESH) {
				// Pull distance minus 5dp; e.g. at density 3 a scroll of -300 gives 285.
				float p = Math.abs(getScrollY()) - 5 * this.context.getResources().getDisplayMetrics().density;
				// Nothing rotates until 70 more pixels; past that the excess is clamped between
				// 5dp and 61dp and scaled to a fraction of 61dp. Tracing 285: 215 clamps to 183,
				// 183/183 is 1, and refreshHeadView gets -10, which turns the icon -360 degrees.
				if (p > 70) {
					p -= 70;
					if (p < 5 * this.context.getResources().getDisplayMetrics().density)
						p = 5 * this.context.getResources().getDisplayMetrics().density;
					if (p > 61 * this.context.getResources().getDisplayMetrics().density)
						p = 61 * this.context.getResources().getDisplayMetrics().density;
					p = p / (61 * this.context.getResources().getDisplayMetrics().density);
					refreshHeadView(p * -10);
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Rotates the left icon by 36 degrees per unit, so the spin animator's 1 to 10 sweep turns it
	 * 36 to 360 degrees.
	 */
	private void refreshHeadView(float percent) {
		// View.setRotation exists only from Honeycomb on, so older platforms leave the icon
		// unrotated.
		if (Utils.getApiLevel() >= Build.VERSION_CODES.HONEYCOMB) {
			float rotation = percent * 36;
			ivLeft.setRotation(rotation);
		}
	}

	/**
	 * 根据状态改变头部的参数
	 */
	private void changeHeaderViewByState() {
		try {
			// RELEASE_To_REFRESH has no case, so entering it leaves the header as the pull left
			// it.
			switch (state) {

				case PULL_To_REFRESH:
					// A partial pull resets both side icons and hides the top one.
					ivLeft.setRotation(0);
					ivRight.setRotation(0);
					ivTop.setAlpha(0.0F);
					break;
				case REFRESHING:
					// Stops any scroller run so computeScroll does not fight the animator below.
					if (!scroller.isFinished())
						scroller.abortAnimation();
					headViewTop = 10;
					ivLeft.setRotation(34);
					ivRight.setRotation(-34);
					// Scrolls from the current offset to minus the header height, holding the
					// header exactly in view while the refresh runs; e.g. from -300 to -120 over
					// 500ms.
					ValueAnimator animator = ValueAnimator.ofInt(getScrollY(), -headView.getHeight());
					animator.setDuration(500);
					animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Object obj = animation.getAnimatedValue();
							if (obj instanceof Integer) {
								scrollTo(0, (int) obj);
							}
						}
					});
					animator.start();
					startHeadAnimation();
					break;
				case DONE:
					if (!scroller.isFinished())
						scroller.abortAnimation();
					// Scrolls back to 0 over 500ms, hiding the header above the frame again.
					ValueAnimator animator1 = ValueAnimator.ofInt(getScrollY(), 0);
					animator1.setDuration(500);
					animator1.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

						@Override
						public void onAnimationUpdate(ValueAnimator animation) {
							Object obj = animation.getAnimatedValue();
							if (obj instanceof Integer) {
								scrollTo(0, (int) obj);
							}
						}
					});
					animator1.start();
					break;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 头动画
	 */
	@SuppressLint("InlinedApi")
	private void startHeadAnimation() {
		try {
			// Cancels a spin still running, so only one animator drives the icon.
			if (animator != null && animator.isRunning())
				animator.cancel();
			// Values 1 to 10 go straight to refreshHeadView, turning the icon 36 to 360 degrees in
			// each 500ms cycle, linearly.
			animator = ValueAnimator.ofFloat(1, 10);
			animator.setDuration(500);
			animator.setRepeatCount(ValueAnimator.INFINITE);
			animator.setRepeatMode(ValueAnimator.INFINITE);
			animator.setInterpolator(new LinearInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					Object obj = animation.getAnimatedValue();
					// The animator cancels itself once the state leaves REFRESHING, so
					// onRefreshComplete also ends the spin.
					if (state != REFRESHING || !(obj instanceof Float))
						animator.cancel();
					else {
						float percent = (float) obj;
						refreshHeadView(percent);
					}
				}
			});
			animator.start();
		} catch (Exception e) {
		}
	}

	public MyListView getListView() {
		return listView;
	}

	/**
	 * The new list replaces the shown one as this view's child.
	 */
	public void setListView(MyListView listView) {
		removeView(this.listView);
		this.listView = listView;
		addView(listView);
	}

	/**
	 * 设置ListView将要展示的Adapter
	 *
	 * @param adapter
	 */
	public void setAdapter(BaseAdapter adapter) {
		try {
			// Kept here so getAdapter returns this BaseAdapter; the list itself wraps it because
			// of its header and footer containers.
			this.adapter = adapter;
			listView.setAdapter(this.adapter);
			refreshLastedUpdateTime(); // 刷新最后更新时间
		} catch (Exception e) {
		}
	}

	/**
	 * 取得当前ListView的Adapter
	 *
	 * @return
	 */
	public BaseAdapter getAdapter() {
		return adapter;
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.refreshListener = onRefreshListener;
		// Registering a listener also turns pulling on.
		this.isRefreshable = true;
	}

	/**
	 * 在刚初始化Actiivty时，手动启动该方法刷新列表
	 */
	public void startRefresh() {
		try {
			refreshLastedUpdateTime();
			// The listener fires after 700ms, 500ms after the header animation starts at 200ms;
			// both Handlers bind to the calling thread's Looper, so this must be called on a
			// thread that has one.
			new Handler().postDelayed(new Runnable() {

				public void run() {
					onRefresh();
				}
			}, 700);
			postInvalidate();
			new Handler().postDelayed(new Runnable() {

				public void run() {
					state = REFRESHING;
					// Measures positions again before the header animates into its refreshing
					// place.
					onStartTouch();
					changeHeaderViewByState();
				}
			}, 200);

		} catch (Exception e) {
		}
	}

	public void startGetMore() {
		// Starts a load only if the footer is in its default state; see MyListView.startGetMore.
		listView.startGetMore();
	}

	/**
	 * 如果设置了刷新监听器，则由下拉刷新触发
	 */
	private void onRefresh() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	/**
	 * 下拉刷新完成时调用，收起刷新头
	 */
	public void onRefreshComplete() {
		state = DONE;
		changeHeaderViewByState();
	}

	// 刷新最后更新时间
	private void refreshLastedUpdateTime() {
		try {
			if (StringUtils.isEmpty(preLoadTimePrefsName)) {
				// 未设置preLoadTimePrefsName
			} else {
				long lastLoadTime = Utils.getPreLoadTimeByPrefsName(context, preLoadTimePrefsName);
				if (lastLoadTime <= 0) {
				} else {
				}
			} // end if-else
		} catch (Exception e) {
		}
	}

	@Override
	public void computeScroll() {
		try {
			// Advances a running scroller animation by one frame and requests another draw until
			// it finishes.
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), scroller.getCurrY());
				invalidate();
			}
		} catch (Exception e) {
		}

	}

	// 下拉过程中拦截事件
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Takes the gesture away from the list while a pull is in progress and the list is at its
		// top or the frame is already pulled down, unless the drag was judged horizontal.
		if (moveOrientation != 1 && (state == PULL_To_REFRESH || state == RELEASE_To_REFRESH) && (listFirstItemTop == 0 || getScrollY() < 0))
			return true;
		return false;
	}

	// PullRefreshListView 的ACTION---MOTION
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		try {
			// A row that is sliding gets the gesture with no pull handling at all.
			if (listView instanceof SlideListView && listView.isSlidingChild())
				return super.dispatchTouchEvent(ev);
			float pullY = ev.getY();
			// The frame never stays scrolled above 0; a positive offset is reset at once.
			if (getScrollY() > 0) {
				scrollTo(0, 0);
			}
			// Positions are measured again on each event, so the checks below see the current
			// header and first-row tops.
			onStartTouch();

			// Pull handling runs only when refresh is enabled and either the list sits at its top
			// or the frame is already pulled down; otherwise events go straight to the children.
			if (!isRefreshable || (listFirstItemTop != 0 && getScrollY() >= 0))
				return super.dispatchTouchEvent(ev);

			switch (ev.getAction()) {
				case MotionEvent.ACTION_DOWN:// 点击之前
					isRecored = true;
					startY = (int) pullY;
					startX = (int) ev.getX();
					moveOrientation = -1; // 每次按下重新判断移动方向
					break;
				case MotionEvent.ACTION_UP:// 点击之后
				case MotionEvent.ACTION_CANCEL:
					// On release a partial pull collapses, a full pull starts a refresh, and
					// during a refresh a header pulled past its resting place is scrolled back to
					// it.
					if (state != REFRESHING) {
						if (state == PULL_To_REFRESH) {
							state = DONE;
							changeHeaderViewByState();
						}
						if (state == RELEASE_To_REFRESH) {
							state = REFRESHING;
							changeHeaderViewByState();
							onRefresh();
							if (isTrackManualRefresh)
								trackManualRefreshEvent();
						}
					} else {
						if (headViewTop > 0) {
							changeHeaderViewByState();
						}
					}
					isRecored = false;
					isBack = false;
					break;

				case MotionEvent.ACTION_MOVE:
					int y = (int) pullY;
					// The first MOVE after a press fixes the axis, and a horizontal one ends this
					// event's handling here.
					if (moveOrientation < 0) {
						if (Math.abs(pullY - startY) < Math.abs(ev.getX() - startX)) {
							moveOrientation = 1;
							break;
						}
						moveOrientation = 0;
					}
					// A drag that began while the list was scrolled starts tracking at the first
					// MOVE where listFirstItemTop is not negative.
					if (!isRecored && listFirstItemTop >= 0) {
						isRecored = true;
						startY = y;
					}
					// DONE becomes PULL_To_REFRESH once the frame goes below 0, PULL_To_REFRESH
					// becomes RELEASE_To_REFRESH once headViewTop is positive, RELEASE_To_REFRESH
					// falls back to PULL_To_REFRESH when the header is no longer fully shown, and
					// a return to scroll 0 from either pull state gives DONE.
					if (state != REFRESHING && isRecored) {
						// 可以松开刷新了
						if (state == RELEASE_To_REFRESH) {
							if (headViewTop <= 0 && getScrollY() < 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							} else if (getScrollY() == 0) { // 可以松开刷新，且已经完全回弹至初始状态
								state = DONE;
								changeHeaderViewByState();
							}
						}

						// 下拉推动到可以刷新了
						if (state == PULL_To_REFRESH) {
							// 头部已完全露出
							if (headViewTop > 0) {
								state = RELEASE_To_REFRESH;
								isBack = true;
								changeHeaderViewByState();
							} else if (getScrollY() == 0) { // 下拉完成一半又推回去了，且已经完全回弹至初始状态
								state = DONE;
								changeHeaderViewByState();
							}
						}
						// 还没有刷新
						if (state == DONE) {
							if (getScrollY() < 0) {
								state = PULL_To_REFRESH;
								changeHeaderViewByState();
							}
						}
					}

					if (getScrollY() > 0) {
						scrollTo(0, 0);
					} else {
						// No scrolling when pushing up with the list already at its top, nor
						// during a refresh with the header fully shown when the finger moves down,
						// or moves up while the list is scrolled.
						if (!(listFirstItemTop == 0 && startY > y) && !(state == REFRESHING && headViewTop >= 0 && (startY < y || listFirstItemTop < 0 && startY > y))) {
							// Travel is divided by 1.8 for resistance; e.g. a finger moving down
							// 90px gives -50, pulling the frame 50px further down.
							int dis = (int) ((startY - y) / 1.8);
							scrollBy(0, dis);
							// Reports 0 as the first visible item and the visible span as last
							// minus first position.
							if (onScrollListener != null)
								onScrollListener.onScroll(listView, 0, listView.getLastVisiblePosition() - listView.getFirstVisiblePosition(), listView.getChildCount());
						}
						invalidate();
					}
					startY = y;
					onPullProgressChange();
					break;
			}

			// Every path ends by passing the event on, so the list and its rows still receive it.
			return super.dispatchTouchEvent(ev);
		} catch (Exception e) {
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Measures, relative to this view in window coordinates, headViewTop, headViewBottom and
	 * listFirstItemTop. The latter starts from the first child row's top minus the list's top
	 * padding and is pushed away from 0 by row height times first visible position; e.g. a 100px
	 * row at position 3 whose top sits 20px above gives -20 - 300 = -320. With no rows it stays 0.
	 */
	private void onStartTouch() {
		try {
			int[] valueThis = new int[2];
			this.getLocationInWindow(valueThis);
			int[] valueHead = new int[2];
			headView.getLocationInWindow(valueHead);
			int[] valueFirst = new int[2];
			headViewTop = valueHead[1] - valueThis[1];
			headViewBottom = headViewTop + headView.getHeight();
			listFirstItemTop = 0;
			if (listView.getChildCount() > 0) {
				View view = listView.getChildAt(0);
				view.getLocationInWindow(valueFirst);
				valueFirst[1] = valueFirst[1] - listView.getPaddingTop();
				listFirstItemTop = valueFirst[1] - valueThis[1];
				if (listFirstItemTop >= 0) {
					listFirstItemTop += listView.getChildAt(0).getHeight() * listView.getFirstVisiblePosition();
				} else if (listFirstItemTop < 0) {
					listFirstItemTop -= listView.getChildAt(0).getHeight() * listView.getFirstVisiblePosition();
				}
			}
		} catch (Exception e) {
		}
	}

	private void trackManualRefreshEvent() {
		View v = (View) getParent();
		if (v instanceof ViewGroup) {
		}
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
		listView.setOnItemClickListener(l);
	}

	/**
	 * 返回当前ListView显示的第一个item
	 *
	 * @return
	 */
	public int getFirstVisiblePosition() {
		return listView.getFirstVisiblePosition();
	}

	/**
	 * 返回当前ListView显示的最后一个item
	 *
	 * @return
	 */
	public int getLastVisiblePosition() {
		return listView.getLastVisiblePosition();
	}

	public int getVisibleCount() {
		// Counts positions inclusively, and these positions include header and footer rows; e.g.
		// first 2 and last 6 give 5.
		return getLastVisiblePosition() - getFirstVisiblePosition() + 1;
	}

	public void setSelection(int pos) {
		listView.setSelection(pos);
	}

	public void smoothScrollToPosition(int pos) {
		listView.smoothScrollToPosition(pos);
	}

	// GetMore相关

	/**
	 * Get More complete默认应使用此方法完成行为
	 *
	 * @param hasMore 是否还有更多数据可读取
	 */
	public void onGetMoreComplete(boolean hasMore) {
		try {
			this.hasMore = hasMore;
			// true makes the footer tappable again; false disables it and hides its text.
			if (hasMore) {
				listView.getMoreState = listView.GET_MORE_STATE_DEFAULT;
			} else {
				listView.getMoreState = listView.GET_MORE_STATE_DISABLE;
			}
			listView.updateGetMoreUi();
		} catch (Exception e) {
		}
	}

	public void setGetMoreListener(OnGetMoreListener onGetMoreListener) {
		this.getMoreListener = onGetMoreListener;
	}

	/**
	 * 对外接口，用于设置是否启用get more
	 *
	 * @param enable
	 */
	public void setGetMoreEnabled(boolean enable) {
		try {
			if (enable) {
				listView.getMoreState = listView.GET_MORE_STATE_DEFAULT;
			} else {
				listView.getMoreState = listView.GET_MORE_STATE_DISABLE;
			}
			listView.updateGetMoreUi();
		} catch (Exception e) {
		}
	}

	public void addHeaderView(View v) {
		try {
			// Goes to the inner list's override, so the view is placed inside its single header
			// container rather than added as a separate list header.
			listView.addHeaderView(v);
		} catch (Exception e) {
		}
	}

	public void removeHeaderView(View v) {
		try {
			listView.removeHeaderView(v);
		} catch (Exception e) {
		}
	}

	public void addFooterView(View v) {
		// Like addHeaderView, this places the view inside the inner list's footer container.
		try {
			listView.addFooterView(v);
		} catch (Exception e) {
		}
	}

	public void removeFooterView(View v) {
		try {
			listView.removeFooterView(v);
		} catch (Exception e) {
		}
	}

	/**
	 * 设置GetMore是否启用并可见
	 *
	 * @param visibility
	 */
	public void setGetMoreVisible(boolean visibility) {
		try {
			setGetMoreEnabled(visibility);
			// INVISIBLE keeps the footer's space in the list.
			listView.getMoreView.setVisibility(visibility ? View.VISIBLE : View.INVISIBLE);
		} catch (Exception e) {
		}

	}

	/**
	 * 判断getMore是否启用
	 */
	public boolean getGetMoreEnabled() {
		// LOADING also counts as enabled.
		return listView.getMoreState == listView.GET_MORE_STATE_DISABLE ? false : true;
	}

	//************************ListView的一些属性设置************************
	public void setDivider(Drawable divider) {
		listView.setDivider(divider);
	}

	public void setDividerHeight(int height) {
		listView.setDividerHeight(height);
	}

	public void setCacheColorHint(int color) {
		listView.setCacheColorHint(color);
	}

	public void setFooterDividersEnabled(boolean footerDividersEnabled) {
		listView.setFooterDividersEnabled(footerDividersEnabled);
	}

	public void setHeaderDividersEnabled(boolean headerDividersEnabled) {
		listView.setHeaderDividersEnabled(headerDividersEnabled);
	}

	public void setEmptyView(View v) {
		listView.setEmptyView(v);
	}

	/**
	 * 对外统一设置OnScrollListener
	 *
	 * @param l
	 */
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		try {
			// Kept so dispatchTouchEvent can report pulls of the frame too.
			this.onScrollListener = l;
			listView.setOnScrollListener(this.onScrollListener);
		} catch (Exception e) {
		}
	}

	/**
	 * 内部类 主要目的就是对ListView的onTouchEvent进行覆写，防止出现滑动冲突。
	 */
	public class MyListView extends SlideListView {
		/**
		 * Footer load states: DEFAULT shows the tap prompt, LOADING shows the loading text, and
		 * DISABLE hides the text and leaves a 15dp bottom padding.
		 */
		private static final int		GET_MORE_STATE_DEFAULT		= 1;
		private static final int		GET_MORE_STATE_LOADING		= 2;
		private static final int		GET_MORE_STATE_DISABLE		= 3;

		/**
		 * Header and footer containers, added once in init; every later header or footer view goes
		 * inside them.
		 */
		private LinearLayout			head;
		private LinearLayout			foot;

		private TextView				getMoreText;

		private ViewGroup				getMoreView;

		// getMore相关
		private int						getMoreState				= GET_MORE_STATE_DISABLE;

		public MyListView(Context context) {
			super(context);
			init(context);
		}

		public MyListView(Context context, AttributeSet attrs) {
			super(context, attrs);
			init(context);
		}

		/**
		 * 根据getMoreState更新前端显示
		 */
		private void updateGetMoreUi() {
			try {
				switch (getMoreState) {
					case GET_MORE_STATE_DEFAULT:
						getMoreText.setVisibility(View.VISIBLE);
						getMoreText.setText(R.string.get_more_default);
						getMoreView.setPadding(0, 0, 0, 0);
						break;
					case GET_MORE_STATE_LOADING:
						getMoreText.setVisibility(View.VISIBLE);
						getMoreText.setText(R.string.get_more_loading);
						getMoreView.setPadding(0, 0, 0, 0);
						break;
					case GET_MORE_STATE_DISABLE:
						getMoreText.setVisibility(View.GONE);
						getMoreText.setText(R.string.get_more_nomore);
						// Keeps a 15dp gap at the list's end when nothing more can load.
						getMoreView.setPadding(0, 0, 0, Utils.dipToPixels(context, 15));
						break;
				}
			} catch (Exception e) {
			}
		}

		// 触屏事件，当Dispatch返回false时，仍可处理
		@Override
		public boolean onTouchEvent(MotionEvent event) {
			try {
				// Only MOVE events during a pull, with the outer frame scrolled below 0, are
				// altered.
				if (event.getAction() != MotionEvent.ACTION_MOVE || PullRefreshListView.this.getScrollY() >= 0 || state != PULL_To_REFRESH && state != RELEASE_To_REFRESH) {
					return super.onTouchEvent(event);
				}
				// Rewriting MOVE as DOWN makes the list treat each step as a fresh press instead
				// of scrolling its rows, while the outer frame moves.
				event.setAction(MotionEvent.ACTION_DOWN); // 下拉过程中把MOVE当作DOWN交给ListView
				return super.onTouchEvent(event);
			} catch (Exception e) {
			}

			return super.onTouchEvent(event);
		}

		private void init(Context context) {
			try {
				setCacheColorHint(context.getResources().getColor(R.color.transparent));
				setSelector(R.color.transparent);
				setSmoothScrollbarEnabled(true);
				setFooterDividersEnabled(false);

				setFadingEdgeLength(0);

				head = new LinearLayout(context);
				foot = new LinearLayout(context);
				head.setOrientation(LinearLayout.VERTICAL);
				foot.setOrientation(LinearLayout.VERTICAL);
				// super is needed here because this class's own addHeaderView and addFooterView
				// put views inside these containers.
				super.addHeaderView(head);
				super.addFooterView(foot);

				// The get-more view lands inside foot through the overridden addFooterView, after
				// the containers exist.
				addFooter();
			} catch (Exception e) {
			}
		}

		@Override
		public void setAdapter(ListAdapter newAdapter) {
			if (head.getChildCount() <= 0) {
			}
			super.setAdapter(newAdapter);
		}

		private void startGetMore() {
			try {
				// Only DEFAULT starts a load, so taps during LOADING or DISABLE are ignored and
				// the listener fires once per load until onGetMoreComplete resets the state.
				if (getMoreState == GET_MORE_STATE_DEFAULT) {
					getMoreState = GET_MORE_STATE_LOADING;
					updateGetMoreUi();
					if (getMoreListener != null)
						getMoreListener.onGetMore();
				}
			} catch (Exception e) {
			}
		}

		private void addFooter() {
			try {
				getMoreView = (ViewGroup) inflate(context, R.layout.get_more, null);
				getMoreText = (TextView) getMoreView.findViewById(R.id.text);
				getMoreView.setOnClickListener(new OnClickListener() {// 正文的加载更多区域点击，随即打开getMore监听器

							@Override
							public void onClick(View v) {
								startGetMore();
							}
						});

				addFooterView(getMoreView);
			} catch (Exception e) {
			}
		}

		@Override
		public void addHeaderView(View v) {
			try {
				head.addView(v);
			} catch (Exception e) {
			}
		}

		@Override
		public void addFooterView(View v) {
			try {
				foot.addView(v);
			} catch (Exception e) {
			}
		}

		@Override
		public boolean removeHeaderView(View v) {
			// Returns false only if the removal throws; a view not in the container still gives
			// true.
			try {
				head.removeView(v);
			} catch (Exception e) {
				return false;
			}
			return true;
		}

		@Override
		public boolean removeFooterView(View v) {
			try {
				foot.removeView(v);
			} catch (Exception e) {
				return false;
			}

			return true;
		}

	}
}
