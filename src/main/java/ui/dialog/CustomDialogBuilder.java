/*
 * Builds alert dialogs on a custom layout: the constructor inflates it, sets it as the dialog
 * view, and looks up its title, message, icon, divider and close button once. The fluent setters
 * and the overridden AlertDialog.Builder setters write straight into those views instead of the
 * platform's own dialog panels. create() records the built dialog so the close button can dismiss
 * it, and show() hides the title area when no title text was set.
 */
package ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldarel.sponsokdo.R;

public final class CustomDialogBuilder extends AlertDialog.Builder implements View.OnClickListener {

	private View contentView;
	private TextView titleView;
	private TextView messageView;
	private ImageView iconView;
	private View titleDivider;
	private LinearLayout closeButton;
	
	private AlertDialog dialog;

	public CustomDialogBuilder(final Context ctx) {
		super(ctx);

		contentView = View.inflate(ctx, R.layout.custom_dialog_layout, null);
		this.setView(contentView);

		titleView = (TextView) contentView.findViewById(R.id.alertTitle);
		messageView = (TextView) contentView.findViewById(R.id.message);
		iconView = (ImageView) contentView.findViewById(R.id.icon);
		titleDivider = contentView.findViewById(R.id.titleDivider);

		// The close button dismisses the dialog created by create() or show().
		closeButton = (LinearLayout) contentView.findViewById(R.id.close_button);
		closeButton.setBackgroundResource(R.drawable.cerrar_button_selector);
		closeButton.setOnClickListener(this);
	}

	/**
	 * Colours the line under the title; like the other setters it returns this so calls can be
	 * chained.
	 */
	public CustomDialogBuilder setDividerColor(int color) {
		titleDivider.setBackgroundColor(color);
		return this;
	}

	public CustomDialogBuilder setTitleText(CharSequence text) {
		titleView.setText(text);
		return this;
	}

	public CustomDialogBuilder setTitleColor(int color) {
		titleView.setTextColor(color);
		return this;
	}

	public CustomDialogBuilder setMessageText(CharSequence text) {
		messageView.setText(text);
		// Made visible here because setCustomView hides the message view.
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	public CustomDialogBuilder setIconResource(int iconResId) {
		iconView.setImageResource(iconResId);
		return this;
	}

	/**
	 * Each call adds another child to customPanel and hides the message so the custom view takes
	 * its place; a later setMessageText shows the message again.
	 */
	public CustomDialogBuilder setCustomView(View view) {
		FrameLayout customPanel = (FrameLayout) contentView.findViewById(R.id.customPanel);
		customPanel.addView(view);
		customPanel.setVisibility(View.VISIBLE);
		messageView.setVisibility(View.GONE);
		return this;
	}

	public CustomDialogBuilder hideCloseButton() {
		closeButton.setVisibility(View.GONE);
		return this;
	}

	@Override
	public AlertDialog show() {
		// Si no tiene título, se oculta
		if (titleView.getText().equals("")) {
			View topPanel = contentView.findViewById(R.id.topPanel);
			topPanel.setVisibility(View.GONE);
		}
		dialog = super.show();
		return dialog;
	}

	@Override
	public AlertDialog create() {
		// Kept so onClick can dismiss it; show() creates the dialog through here too.
		dialog = super.create();
		return dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}

	/**
	 * Routes the platform setter to the custom message view; the setTitle, setIcon and other
	 * setMessage overrides likewise delegate, so code written against AlertDialog.Builder fills
	 * this layout.
	 */
	@Override
	public AlertDialog.Builder setMessage(int resId) {
		messageView.setText(resId);
		messageView.setVisibility(View.VISIBLE);
		return this;
	}

	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		return setMessageText(message);
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		return setTitleText(title);
	}
	
	@Override
	public AlertDialog.Builder setIcon(int iconId) {
		return setIconResource(iconId);
	}

	@Override
	public AlertDialog.Builder setIcon(Drawable icon) {
		// Drawable icons bypass setIconResource and go to the icon view directly.
		iconView.setImageDrawable(icon);
		return this;
	}
}
