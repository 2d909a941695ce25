package com.valrania.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valrania.entity.DialogItem;
import com.valrania.ui.R;

import java.util.List;

public class Tools {
	/**
	 * Shows a dialog that stacks each item in its own layout with its text. Tapping an item runs
	 * its onClick and closes the dialog.
	 */
	public static Dialog createCustomDialog(Activity activity, List<DialogItem> items, int styleId) {
		final Dialog dialog = new Dialog(activity, styleId);
		View content = activity.getLayoutInflater().inflate(R.layout.custom_dialog_layout, null);
		LinearLayout itemLayout = (LinearLayout) content.findViewById(R.id.dialog_item_layout);
		for (final DialogItem item : items) {
			View row = activity.getLayoutInflater().inflate(item.getLayoutId(), itemLayout, false);
			((TextView) row.findViewById(R.id.popup_text)).setText(item.getTextId());
			row.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					item.onClick();
					dialog.dismiss();
				}
			});
			itemLayout.addView(row);
		}
		dialog.setContentView(content);
		dialog.show();
		return dialog;
	}
}
