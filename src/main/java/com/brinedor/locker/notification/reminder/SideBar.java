/*
 * Vertical index bar that draws the characters in displayChar in equal slots from top to bottom.
 * Characters present in visibleChar are drawn in a highlight color. A leading '%' is drawn as an
 * icon bitmap instead of text, in a normal or selected form. Touches turn the y position into a
 * slot index, and the listener is called each time that index changes to a valid slot.
 */
package com.brinedor.locker.notification.reminder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cm.security.booster.applock.R;

import java.util.List;

public class SideBar extends View {
	/**
	 * setDisplayChar does not redraw, so a new array shows up only after the next invalidate.
	 */
	public Character[] displayChar;
	public List<Character> visibleChar;
	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	private Paint paint = new Paint();
	/**
	 * Slot index last reported during a touch; -1 means none.
	 */
	private int choose = -1;
	private Bitmap recentNormalBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently_normal);
	private Bitmap recentSelectedBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.foto_index_recently);

	public SideBar(Context context) {
		this(context, null);
	}

	public SideBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SideBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int height = getHeight();
		int width = getWidth();
		if (displayChar == null || displayChar.length == 0) {
			return;
		}
		// Integer division: 810 px for 20 characters gives 40 px slots, and the 10 px left over
		// stays empty at the bottom.
		int singleHeight = height / displayChar.length;

		int i = 0;
		// Only the first slot is checked for '%'; for that case the text loop starts at index 1.
		if (displayChar[0] == '%') {
			paint.reset();
			paint.setAntiAlias(true);
			i = 1;

			if (visibleChar != null && visibleChar.contains('%')) {
				// The icon is centered horizontally, and its top edge sits half a slot down from
				// the view's top.
				canvas.drawBitmap(recentSelectedBitmap, width / 2f - recentSelectedBitmap.getWidth() / 2f, singleHeight / 2, paint);
			} else {
				canvas.drawBitmap(recentNormalBitmap, width / 2f - recentSelectedBitmap.getWidth() / 2f, singleHeight / 2, paint);
			}

		}
		for (; i < displayChar.length; i++) {

			paint.setColor(getResources().getColor(R.color.foto_sidebar_default));
			paint.setAntiAlias(true);
			paint.setTextSize(getResources().getDimension(R.dimen.foto_sidebar_textSize));
			paint.setFakeBoldText(true);
			if (visibleChar != null && visibleChar.contains(displayChar[i])) {
				paint.setColor(getResources().getColor(R.color.foto_sidebar_visable));
			}

			float xPos = width / 2 - paint.measureText(String.valueOf(displayChar[i])) / 2;
			// The text baseline sits at the bottom of its slot: with 40 px slots, index 2 is drawn
			// at y = 120.
			float yPos = singleHeight * i + singleHeight;
			canvas.drawText(String.valueOf(displayChar[i]), xPos, yPos, paint);

			// The paint is reset after each character, so its color, size and bold flag are all
			// set again on the next pass.
			paint.reset();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		if (displayChar == null) {
			return false;
		}

		final int action = event.getAction();
		final float y = event.getY();
		final OnTouchingLetterChangedListener listener = onTouchingLetterChangedListener;
		// With an 800 px height and 20 characters, a touch at y = 390 gives (int)(9.75) = 9.
		final int c = (int) (y / getHeight() * displayChar.length);

		switch (action) {
		// Covers ACTION_DOWN, ACTION_MOVE and every other action except ACTION_UP.
		default:
			if (choose != c) {
				// A touch above or below the bar gives an index outside the array; no callback is
				// made, but choose is still updated.
				if (c >= 0 && c < displayChar.length) {
					if (listener != null) {
						listener.onTouchingLetterChanged(displayChar[c]);
					}
				}
				choose = c;
				invalidate();
			}

			break;

		case MotionEvent.ACTION_UP:
			// Resetting choose means that touching the same slot again reports it again.
			choose = -1;
			invalidate();
			break;
		}
		// Once displayChar is set, every touch event is consumed here.
		return true;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
		this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
	}

	public void setDisplayChar(Character[] displayChar) {
		this.displayChar = displayChar;
	}

	public void setVisibleChar(List<Character> visible) {
		// A null argument is ignored and the current highlights are kept.
		if (visible != null) {
			this.visibleChar = visible;
			invalidate();
		}
	}

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(Character s);
	}
}
