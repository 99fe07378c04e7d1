package com.evdeto.creativephotos.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * A small popup list shown below a view. Each added item becomes a row with its icon and title;
 * tapping a row closes the popup and reports the row's position in the order items were added.
 */
public class QuickAction {
	private static final int ICON_SIZE_DP = 32;
	private static final int PADDING_DP = 8;

	private final Context context;
	private final ArrayList<ActionItem> items = new ArrayList<ActionItem>();
	private OnActionItemClickListener listener;
	private PopupWindow popup;

	/**
	 * Told which row was tapped, counting from 0 in the order items were added.
	 */
	public interface OnActionItemClickListener {
		void onItemClick(int pos);
	}

	public QuickAction(Context context) {
		this.context = context;
	}

	public void addActionItem(ActionItem item) {
		items.add(item);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Builds the rows from the current items and shows them under the anchor. A popup that is
	 * still open from an earlier call is closed first.
	 */
	public void show(View anchor) {
		dismiss();
		LinearLayout list = new LinearLayout(context);
		list.setOrientation(LinearLayout.VERTICAL);
		list.setBackgroundColor(Color.LTGRAY);
		int gap = dp(1);
		list.setPadding(gap, gap, gap, gap);
		for (int i = 0; i < items.size(); i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The grey gap between white rows acts as a separator.
			if (i > 0) {
				params.topMargin = gap;
			}
			list.addView(buildRow(items.get(i), i), params);
		}

		popup = new PopupWindow(list, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background lets a touch outside the popup close it.
		popup.setBackgroundDrawable(new ColorDrawable(Color.LTGRAY));
		popup.setOutsideTouchable(true);
		popup.showAsDropDown(anchor);
	}

	public void dismiss() {
		if (popup != null) {
			popup.dismiss();
			popup = null;
		}
	}

	private View buildRow(ActionItem item, final int position) {
		int pad = dp(PADDING_DP);
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(pad, pad, pad, pad);

		ImageView icon = new ImageView(context);
		icon.setImageDrawable(item.getIcon());
		icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
		int size = dp(ICON_SIZE_DP);
		row.addView(icon, new LinearLayout.LayoutParams(size, size));

		TextView title = new TextView(context);
		title.setText(item.getTitle());
		title.setTextColor(Color.BLACK);
		title.setPadding(pad, 0, pad, 0);
		row.addView(title, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		row.setClickable(true);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Closed before the listener runs, so a dialog or activity it opens is not covered.
				dismiss();
				if (listener != null) {
					listener.onItemClick(position);
				}
			}
		});
		return row;
	}

	private int dp(int value) {
		return Math.round(value * context.getResources().getDisplayMetrics().density);
	}
}
