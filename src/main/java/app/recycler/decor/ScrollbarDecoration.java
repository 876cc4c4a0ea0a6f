package app.recycler.decor;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;


public final class ScrollbarDecoration extends RecyclerView.ItemDecoration {
	private static final int ANIMATION_STATE_FADING_IN = 1;
	private static final int ANIMATION_STATE_FADING_OUT = 3;
	private static final int ANIMATION_STATE_OUT = 0;
	public static final int[] EMPTY_STATE_SET = {};
	public static final int[] PRESSED_STATE_SET = {android.R.attr.state_pressed};
	private static final int SCROLL_TIMEOUT = 1200;
	private static final int SHOW_HIDE_ANIMATION_DELAY = 0;
	private static final int SHOW_HIDE_ANIMATION_DURATION = 500;
	private static final int SHOW_HIDE_DELAY = 1500;
	private static final int STATE_DRAGGING = 2;
	private static final int STATE_HIDDEN = 0;
	private static final int STATE_VISIBLE = 1;
	public int animationState = ANIMATION_STATE_OUT;
	public final int margin;
	public int recyclerViewHeight = 0;
	public int recyclerViewWidth = 0;
	public boolean horizontalVisible = false;
	public boolean verticalVisible = false;
	public int scrollState = STATE_HIDDEN;
	public final int minimumRange;
	public final StateListDrawable verticalThumbDrawable;
	public final Drawable verticalTrackDrawable;
	public final StateListDrawable horizontalThumbDrawable;
	public final Drawable horizontalTrackDrawable;
	public final int verticalThumbWidth;
	public final int verticalTrackWidth;
	public final int horizontalThumbHeight;
	public final int horizontalTrackHeight;
	public float verticalDragY;
	public float horizontalDragX;
	public int verticalThumbCenterY;
	public int verticalThumbHeight;
	public int horizontalThumbCenterX;
	public int horizontalThumbWidth;
	public RecyclerView recyclerView;
	public int lastScrollState = STATE_HIDDEN;
	public final int[] horizontalRange = new int[2];
	public final int[] verticalRange = new int[2];
	public final ValueAnimator showHideAnimator = ValueAnimator.ofFloat(0F, 1F);
	// This copy of the fast scroller has no hide(int), no updateScrollPosition(int, int) and no fade
	// listeners, so the hide task and the scroll listener have nothing to call.
	public final Runnable hideRunnable = () -> { };
	private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() { };
	
	public ScrollbarDecoration(RecyclerView recyclerView, StateListDrawable verticalThumbDrawable, Drawable verticalTrackDrawable,
						StateListDrawable horizontalThumbDrawable, Drawable horizontalTrackDrawable, int defaultWidth, int margin,
						int minimumRange) {
		this.verticalThumbDrawable = verticalThumbDrawable;
		this.verticalTrackDrawable = verticalTrackDrawable;
		this.horizontalThumbDrawable = horizontalThumbDrawable;
		this.horizontalTrackDrawable = horizontalTrackDrawable;
		this.verticalThumbWidth = Math.max(defaultWidth, verticalThumbDrawable.getIntrinsicWidth());
		this.verticalTrackWidth = Math.max(defaultWidth, verticalTrackDrawable.getIntrinsicWidth());
		this.horizontalThumbHeight = Math.max(defaultWidth, horizontalThumbDrawable.getIntrinsicWidth());
		this.horizontalTrackHeight = Math.max(defaultWidth, horizontalTrackDrawable.getIntrinsicWidth());
		this.margin = margin;
		this.minimumRange = minimumRange;
		verticalThumbDrawable.setAlpha(255);
		verticalTrackDrawable.setAlpha(255);
		attachToRecyclerView(recyclerView);
	}
	
	public static int getScrollOffset(float previousPosition, float currentPosition, int[] range,
									   int viewLength, int currentScrollOffset, int thumbLength) {
		var availableRange = range[1] - range[0];
		if (availableRange == 0)
			return 0;
		var totalScrollRange = viewLength - thumbLength;
		var relativePosition = currentPosition - previousPosition;
		var scrollRatio = relativePosition / availableRange;
		var scrollDelta = (int) (scrollRatio * totalScrollRange);
		var newScrollPosition = currentScrollOffset + scrollDelta;
		boolean outsideRange = newScrollPosition >= totalScrollRange || newScrollPosition < 0;
		return outsideRange ? 0 : scrollDelta;
	}
	
	private void attachToRecyclerView(RecyclerView recyclerView) {
		if (this.recyclerView == recyclerView)
			return;
		if (this.recyclerView != null)
			dismissScrollbars();
		this.recyclerView = recyclerView;
		recyclerView.addItemDecoration(this);
		this.recyclerView.addOnScrollListener(scrollListener);
	}
	
	private void dismissScrollbars() {
		this.recyclerView.removeItemDecoration(this);
		this.recyclerView.removeOnScrollListener(scrollListener);
		recyclerView.removeCallbacks(hideRunnable);
	}
	
	@Override
	public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent) {
		if (recyclerViewWidth != recyclerView.getWidth() || recyclerViewHeight != recyclerView.getHeight()) {
			recyclerViewWidth = recyclerView.getWidth();
			recyclerViewHeight = recyclerView.getHeight();
			setScrollState(STATE_HIDDEN);
			return;
		}
		if (animationState == ANIMATION_STATE_OUT)
			return;
		if (verticalVisible) {
			int thumbX = recyclerViewWidth - verticalThumbWidth;
			int thumbY = verticalThumbCenterY - verticalThumbHeight / 2;
			verticalThumbDrawable.setBounds(0, 0, verticalThumbWidth, verticalThumbHeight);
			verticalTrackDrawable.setBounds(0, 0, verticalTrackWidth, recyclerViewHeight);
			if (recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL) {
				verticalTrackDrawable.draw(canvas);
				canvas.translate(verticalThumbWidth, thumbY);
				canvas.scale(-1, 1);
				verticalThumbDrawable.draw(canvas);
				canvas.scale(-1, 1);
				canvas.translate(-verticalThumbWidth, -thumbY);
			} else {
				canvas.translate(thumbX, 0);
				verticalTrackDrawable.draw(canvas);
				canvas.translate(0, thumbY);
				verticalThumbDrawable.draw(canvas);
				canvas.translate(-thumbX, -thumbY);
			}
		}
		if (horizontalVisible) {
			int thumbY = recyclerViewHeight - horizontalThumbHeight;
			int thumbX = horizontalThumbCenterX - horizontalThumbWidth / 2;
			horizontalThumbDrawable.setBounds(0, 0, horizontalThumbWidth, horizontalThumbHeight);
			horizontalTrackDrawable.setBounds(0, 0, recyclerViewWidth, horizontalTrackHeight);
			canvas.translate(0, thumbY);
			horizontalTrackDrawable.draw(canvas);
			canvas.translate(thumbX, 0);
			horizontalThumbDrawable.draw(canvas);
			canvas.translate(-thumbX, -thumbY);
		}
	}
	
	public boolean isPointOnHorizontalThumb(float x, float y) {
		if (y < recyclerViewHeight - horizontalThumbHeight)
			return false;
		int endX = horizontalThumbCenterX + horizontalThumbWidth / 2;
		int startX = horizontalThumbCenterX - horizontalThumbWidth / 2;
		return x >= startX && x <= endX;
	}
	
	public boolean isPointOnVerticalThumb(float x, float y) {
		boolean fallsInX = recyclerView.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL
			                   ? x <= verticalThumbWidth : x >= recyclerViewWidth - verticalThumbWidth;
		if (!fallsInX)
			return false;
		var endY = verticalThumbCenterY + verticalThumbHeight / 2;
		var startY = verticalThumbCenterY - verticalThumbHeight / 2;
		return y >= startY && y <= endY;
	}
	
	public void setScrollState(int state) {
		if (state == ScrollbarDecoration.STATE_DRAGGING && scrollState != ScrollbarDecoration.STATE_DRAGGING) {
			verticalThumbDrawable.setState(PRESSED_STATE_SET);
			recyclerView.removeCallbacks(hideRunnable);
		}
		if (state == ScrollbarDecoration.STATE_HIDDEN)
			recyclerView.invalidate();
		else startShowAnimation();
		if (scrollState == STATE_DRAGGING && state != STATE_DRAGGING) {
			verticalThumbDrawable.setState(EMPTY_STATE_SET);
			recyclerView.removeCallbacks(hideRunnable);
			recyclerView.postDelayed(hideRunnable, SCROLL_TIMEOUT);
		} else if (state == STATE_VISIBLE) {
			recyclerView.removeCallbacks(hideRunnable);
			recyclerView.postDelayed(hideRunnable, SHOW_HIDE_DELAY);
		}
		scrollState = state;
	}
	
	public void startShowAnimation() {
		switch (animationState) {
			case ANIMATION_STATE_FADING_OUT:
				showHideAnimator.cancel();
				// a running fade-out is cancelled and replaced by a fade-in
			case ANIMATION_STATE_OUT:
				animationState = ANIMATION_STATE_FADING_IN;
				showHideAnimator.setFloatValues(((Float) showHideAnimator.getAnimatedValue()).floatValue(), 1);
				showHideAnimator.setDuration(SHOW_HIDE_ANIMATION_DURATION);
				showHideAnimator.setStartDelay(SHOW_HIDE_ANIMATION_DELAY);
				showHideAnimator.start();
		}
	}
}
