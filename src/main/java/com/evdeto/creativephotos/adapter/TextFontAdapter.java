/*
 * Backs the dialog's font list: each row shows a font's name rendered in that font and a radio
 * button reflecting the FontObj's selected flag. Selection state lives in the FontObj list shared
 * with ATextDialogActivity. Tapping a row or its radio makes that font the only selected one,
 * hands its path to saveSetting and redraws the list.
 */
package com.evdeto.creativephotos.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.evdeto.creativephotos.activity.ATextDialogActivity;
import com.evdeto.creativephotos.activity.R;
import com.evdeto.creativephotos.objects.FontObj;

import java.util.ArrayList;

public class TextFontAdapter extends BaseAdapter {
	ArrayList<FontObj> objFont;
	int size;
	Context context;
	ViewGroup id_rl_item = null;
	ATextDialogActivity parentV;

	public TextFontAdapter(Context c, ArrayList<FontObj> objFont,
			ATextDialogActivity parentView) {
		this.objFont = objFont;
		context = c;
		// The count is fixed here; items added to objFont afterwards are not shown by this
		// adapter.
		size = objFont.size();
		this.parentV = parentView;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return objFont.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;

		if (v == null) {
			LayoutInflater vi = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflates only when ListView offers no recycled row to reuse.
			v = vi.inflate(R.layout.font_item, null);
		}
		if (v != null) {

			TextView tv = (TextView) v.findViewById(R.id.id_tv_item);
			// Loads the typeface from the font file on every bind, so each path must name a
			// readable font file.
			tv.setTypeface(
					Typeface.createFromFile(objFont.get(position).getPath()),
					0);
			tv.setText(objFont.get(position).getName());
			final RadioButton id_radio_item = (RadioButton) v
					.findViewById(R.id.id_radio_item);
			id_rl_item = (ViewGroup) v.findViewById(R.id.id_rl_item);
			// Radio state is set from the model on each bind because a recycled row still carries
			// its previous check.
			if (objFont.get(position).isSelected()) {

				id_radio_item.setChecked(true);

			} else {
				id_radio_item.setChecked(false);
			}

			id_rl_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing every flag first means the test below always sees false, so the
					// tapped font always ends up selected; tapping it again keeps it selected.
					int i = 0;
					for (i = 0; i < objFont.size(); i++) {
						objFont.get(i).setSelected(false);
					}

					if (objFont.get(position).isSelected()) {

						objFont.get(position).setSelected(false);

					} else {
						objFont.get(position).setSelected(true);
					}
					parentV.saveSetting(objFont.get(position).getPath());
					notifyDataSetChanged();
				}
			});
			// Gets the same handler because a click on the radio is consumed by the radio and does
			// not reach the row's listener.
			id_radio_item.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int i = 0;
					for (i = 0; i < objFont.size(); i++) {
						objFont.get(i).setSelected(false);
					}

					if (objFont.get(position).isSelected()) {

						objFont.get(position).setSelected(false);

					} else {
						objFont.get(position).setSelected(true);
					}
					parentV.saveSetting(objFont.get(position).getPath());
					notifyDataSetChanged();
				}
			});

		}

		return v;
	}

}
