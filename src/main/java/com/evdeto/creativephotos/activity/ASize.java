/*
 * The bar writes each new width straight into the shared MainActivity.mPaint and redraws the
 * ATestDraw preview from it. Nothing keeps the old width, so leaving the screen without OK still
 * keeps the last width chosen.
 */
package com.evdeto.creativephotos.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;

import com.evdeto.creativephotos.graphics.ATestDraw;

/**
 * Sets the pen's stroke width, MainActivity.mPaint's, with a bar and a preview line. OK returns
 * RESULT_OK.
 */
public class ASize extends ParentActivity implements SeekBar.OnSeekBarChangeListener {
	private SeekBar id_sb_size;
	private ATestDraw id_atestdraw;
	private Button id_btn_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_size);
		initComponents();
		// Runs after initComponents, so its setProgress fires no listener and cannot write the
		// int-truncated width back into the pen. For example, a width of 2.5 shows as 2 but stays
		// 2.5.
		addListenner();
	}

	@Override
	protected void initComponents() {
		id_sb_size = (SeekBar) findViewById(R.id.id_sb_size);
		id_atestdraw = (ATestDraw) findViewById(R.id.id_atestdraw);
		id_btn_ok = (Button) findViewById(R.id.id_btn_ok);
		// The bar starts at the pen's width.
		id_sb_size.setProgress((int) MainActivity.mPaint.getStrokeWidth());
		id_atestdraw.setData(MainActivity.mPaint);
	}

	@Override
	protected void addListenner() {
		id_sb_size.setOnSeekBarChangeListener(this);
		id_btn_ok.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_btn_ok) {
			setResult(RESULT_OK);
			finish();
		}
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is an int, so any width set here is whole.
		MainActivity.mPaint.setStrokeWidth(progress);
		id_atestdraw.setData(MainActivity.mPaint);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}
}
