/*
 * Shows a full-screen dialog where the user types text, picks fill or stroke style and a font, and
 * sees a live preview before returning the trimmed text to the caller. The static
 * MainActivity.mPaint is shared state: style changes here and the preview's typeface and size
 * changes stay on it after the dialog closes. ConfigPre persists the fill choice and font path so
 * the next opening restores them. onCreate's order matters: config is loaded before initComponents
 * reads it, and fonts are gathered before setData builds the adapter.
 */
package com.evdeto.creativephotos.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.evdeto.creativephotos.adapter.TextFontAdapter;
import com.evdeto.creativephotos.graphics.ATextViewDrawing;
import com.evdeto.creativephotos.helper.ConfigPre;
import com.evdeto.creativephotos.helper.FontManager;
import com.evdeto.creativephotos.objects.FontObj;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ATextDialogActivity extends ParentActivity implements
		TextWatcher {

	private EditText id_edt_text;
	
	private RadioGroup id_rdo_group1;
	private RadioButton id_rdo_fill,id_rdo_stroke;
	private Button id_btn_ok,id_btn_cancel;
	private ATextViewDrawing id_atextview;
	private ListView id_lv_font;
	private TextFontAdapter adapterFont;

	private String text = "Example", fontpath = "";
	ConfigPre config;
	
	ArrayList<FontObj> objFont = new ArrayList<FontObj>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.a_text_dialog);
		// Must come before initComponents, which reads config.isfill to choose the initial style.
		config = ConfigPre.getConfig(getApplicationContext());
		// Runs before setData because TextFontAdapter takes its row count from the list size at
		// construction, so fonts added later would not appear.
		getFont();
		initComponents();
		addListenner();
		
		setData();

	}

	@Override
	protected void initComponents() {
		
		id_rdo_fill = (RadioButton) findViewById(R.id.id_rdo_fill);
		id_rdo_stroke = (RadioButton) findViewById(R.id.id_rdo_stroke);
		id_rdo_group1 = (RadioGroup) findViewById(R.id.id_rdo_group1);

		id_lv_font = (ListView) findViewById(R.id.id_lv_font);
		
		id_atextview = (ATextViewDrawing) findViewById(R.id.id_atextview);
		// Restores the saved style onto the shared paint and checks the matching radio so the
		// preview and the paint agree from the start.
		if(config.isfill)
		{
			MainActivity.mPaint.setStyle(Paint.Style.FILL);
			id_rdo_fill.setChecked(true);
			id_rdo_stroke.setChecked(false);
		}
		else
		{
			MainActivity.mPaint.setStyle(Paint.Style.STROKE);
			id_rdo_fill.setChecked(false);
			id_rdo_stroke.setChecked(true);
		}
		
		// First preview uses "Example" and an empty font path, so the paint keeps whatever
		// typeface it already carries.
		id_atextview.setData(text, fontpath, MainActivity.mPaint);

		id_edt_text = (EditText) findViewById(R.id.id_edt_text);
		id_btn_ok = (Button) findViewById(R.id.id_btn_ok);
		id_btn_cancel = (Button) findViewById(R.id.id_btn_cancel);
	}

	@Override
	protected void addListenner() {

		// Passing this works because the activity is an OnClickListener; every click is routed to
		// onClick below.
		id_rdo_fill.setOnClickListener(this);
		id_rdo_stroke.setOnClickListener(this);
		id_btn_ok.setOnClickListener(this);
		id_btn_cancel.setOnClickListener(this);

		id_edt_text.addTextChangedListener(this);
		
		
	}
	
	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.id_btn_ok:
			Intent intent = new Intent();
			// Only the text travels in the intent; style and font reach the caller through the
			// shared paint and config.
			intent.putExtra("text",id_edt_text.getText().toString().trim());
			setResult(RESULT_OK,intent);
			finish();
			break;
		// Both radios are set explicitly, the paint restyled, the preview redrawn, and the choice
		// saved so it is restored next time.
		case R.id.id_rdo_fill:
			id_rdo_fill.setChecked(true);
			id_rdo_stroke.setChecked(false);
			MainActivity.mPaint.setStyle(Paint.Style.FILL);
			id_atextview.setData(text, fontpath, MainActivity.mPaint);
			config.setTextFill(true);
			break;
		case R.id.id_rdo_stroke:

			id_rdo_fill.setChecked(false);
			id_rdo_stroke.setChecked(true);
			MainActivity.mPaint.setStyle(Paint.Style.STROKE);
			id_atextview.setData(text, fontpath, MainActivity.mPaint);
			config.setTextFill(false);
			break;
		case R.id.id_btn_cancel:
			
			finish();
			break;
			
		default:
			break;
		}

	}
	

	/**
	 * Each map entry becomes one FontObj built from its key and value; HashMap order is
	 * unspecified, so the list is not sorted.
	 */
	public void getFont() {
		HashMap<String, String> hm = FontManager.enumerateFonts();

		for (Map.Entry<String, String> entry : hm.entrySet()) {
			objFont.add(new FontObj(entry.getKey(), entry.getValue()));
		}

	}
	
	public void setData() {
		// The adapter is given this activity so that tapping a row can call saveSetting.
		adapterFont = new TextFontAdapter(getApplicationContext(), objFont, this);
		id_lv_font.setAdapter(adapterFont);
		adapterFont.notifyDataSetChanged();
		
	}
	/**
	 * Called by TextFontAdapter on a tap; the preview sets the typeface on the shared paint and
	 * the path is persisted. The fontpath field is not changed, but later previews keep this font
	 * because the paint retains its typeface.
	 */
	public void saveSetting(String fontPath) {
		id_atextview.setData(text, fontPath, MainActivity.mPaint);
		config.setFontPath(fontPath);
		
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than s; empty text makes the preview draw only its white
		// background.
		text = id_edt_text.getText().toString().trim();
		id_atextview.setData(text, fontpath, MainActivity.mPaint);

	}

	@Override
	public void finish() {
		super.finish();
	}
}
