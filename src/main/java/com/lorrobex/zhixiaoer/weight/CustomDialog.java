/*
 * Shows a prompt dialog whose title, message and two buttons are filled from a Builder. The
 * Builder only stores texts and listeners; create inflates the layout, hides every part that was
 * not set, wires the buttons and sizes the window. A button that has no listener just dismisses
 * the dialog when it is tapped.
 */
package com.lorrobex.zhixiaoer.weight;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorrobex.zhixiaoer.R;

/**
 * 自定义提示对话框
 * Built with {@link Builder}: a title, a message and up to two buttons. A button that was not set
 * is hidden. A button tap calls its listener with BUTTON_POSITIVE or BUTTON_NEGATIVE; the listener
 * dismisses the dialog itself.
 */
public class CustomDialog extends Dialog {

	/**
	 * theme is a style resource; create always passes R.style.dialog.
	 */
	public CustomDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Each setter returns this so calls can be chained; nothing is shown until create, and the
	 * caller then calls show.
	 */
	public static class Builder {
		private Context mContext;
		private CharSequence mTitle;
		private CharSequence mMessage;
		private CharSequence mPositiveText;
		private CharSequence mNegativeText;
		private DialogInterface.OnClickListener mPositiveListener;
		private DialogInterface.OnClickListener mNegativeListener;

		public Builder(Context context) {
			mContext = context;
		}

		/**
		 * Context.getText keeps any styling in the string resource.
		 */
		public Builder setTitle(int title) {
			mTitle = mContext.getText(title);
			return this;
		}

		public Builder setMessage(int message) {
			mMessage = mContext.getText(message);
			return this;
		}

		/**
		 * Passing null leaves the message hidden, just as if it was never set.
		 */
		public Builder setMessage(String message) {
			mMessage = message;
			return this;
		}

		/**
		 * listener may be null; the button then only dismisses the dialog.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			mPositiveText = mContext.getText(textId);
			mPositiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			mNegativeText = mContext.getText(textId);
			mNegativeListener = listener;
			return this;
		}

		/**
		 * Each call builds a new dialog from the builder's current state, so the builder can be
		 * reused.
		 */
		public CustomDialog create() {
			final CustomDialog dialog = new CustomDialog(mContext, R.style.dialog);
			View layout = LayoutInflater.from(mContext).inflate(R.layout.custom_dialog, null);
			dialog.setContentView(layout);

			TextView title = (TextView) layout.findViewById(R.id.custom_dialog_title);
			if (mTitle != null) {
				title.setText(mTitle);
			} else {
				title.setVisibility(View.GONE);
			}
			TextView message = (TextView) layout.findViewById(R.id.custom_dialog_message);
			if (mMessage != null) {
				message.setText(mMessage);
			} else {
				message.setVisibility(View.GONE);
			}

			setupButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_positive),
					mPositiveText, mPositiveListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, (Button) layout.findViewById(R.id.custom_dialog_negative),
					mNegativeText, mNegativeListener, DialogInterface.BUTTON_NEGATIVE);
			// The divider between the buttons appears only when both buttons are present.
			if (mPositiveText == null || mNegativeText == null) {
				layout.findViewById(R.id.custom_dialog_button_divider).setVisibility(View.GONE);
			}
			// With no buttons at all, the whole button row is hidden.
			if (mPositiveText == null && mNegativeText == null) {
				layout.findViewById(R.id.custom_dialog_buttons).setVisibility(View.GONE);
			}

			// The floating window wraps its content, so the width is set to most of the screen.
			int width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * 0.8f);
			// On a screen 1080 pixels wide, the dialog is 864 pixels wide; the height follows the
			// content.
			dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
			return dialog;
		}

		private void setupButton(final CustomDialog dialog, Button button, CharSequence text,
				final DialogInterface.OnClickListener listener, final int which) {
			// A button with no text is hidden and gets no click listener.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						// which is the BUTTON_POSITIVE or BUTTON_NEGATIVE constant that create
						// passed for this button.
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
