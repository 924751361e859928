package com.lorrobex.zhixiaoer.weight;

import android.content.Context;
import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.method.Touch;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * 可点击链接、又不拦截其他点击的TextView
 * With {@link LocalLinkMovementMethod} a tap on a ClickableSpan goes to the span, and any other
 * touch is left to the parent, so a list row holding this view still gets its item click.
 */
public class TextViewFixTouchConsume extends TextView {

	/**
	 * Set by LocalLinkMovementMethod when this event hit a link, and cleared before each event.
	 */
	boolean mLinkHit;

	public TextViewFixTouchConsume(Context context) {
		super(context);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewFixTouchConsume(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mLinkHit = false;
		// super runs the movement method, which may set mLinkHit.
		boolean result = super.onTouchEvent(event);
		if (!mLinkHit) {
			// The touch is handed back to the parent: no press or long press is left pending here.
			cancelLongPress();
			setPressed(false);
			// Returning false on ACTION_DOWN means the rest of the gesture is not delivered here,
			// so the parent handles the tap.
			return false;
		}
		return result;
	}

	/**
	 * setMovementMethod makes a TextView focusable; a focusable child stops ListView from
	 * delivering the row's item click, so this view never takes focus.
	 */
	@Override
	public void setFocusable(int focusable) {
		// Whatever value is asked for, the view stays not focusable.
		super.setFocusable(NOT_FOCUSABLE);
	}

	public static class LocalLinkMovementMethod extends LinkMovementMethod {
		private static LocalLinkMovementMethod sInstance;

		public static LocalLinkMovementMethod getInstance() {
			if (sInstance == null) {
				sInstance = new LocalLinkMovementMethod();
			}
			return sInstance;
		}

		@Override
		public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
			int action = event.getAction();
			// Moves and other actions go to Touch for scrolling and never mark a link hit.
			if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
				return Touch.onTouchEvent(widget, buffer, event);
			}
			// Converts the touch point to layout coordinates: padding removed, scroll added.
			int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
			int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
			Layout layout = widget.getLayout();
			int line = layout.getLineForVertical(y);
			ClickableSpan[] links = new ClickableSpan[0];
			// A tap past the end of a line hits no link, even though getOffsetForHorizontal would
			// snap to the line's last character.
			if (x >= layout.getLineLeft(line) && x <= layout.getLineRight(line)) {
				int off = layout.getOffsetForHorizontal(line, x);
				links = buffer.getSpans(off, off, ClickableSpan.class);
			}
			if (links.length == 0) {
				Selection.removeSelection(buffer);
				Touch.onTouchEvent(widget, buffer, event);
				return false;
			}
			// Down highlights the link and up clicks it. Both set mLinkHit, so the whole gesture
			// stays with this view.
			if (action == MotionEvent.ACTION_UP) {
				Selection.removeSelection(buffer);
				links[0].onClick(widget);
			} else {
				Selection.setSelection(buffer, buffer.getSpanStart(links[0]),
						buffer.getSpanEnd(links[0]));
			}
			if (widget instanceof TextViewFixTouchConsume) {
				((TextViewFixTouchConsume) widget).mLinkHit = true;
			}
			return true;
		}
	}
}
