/*
 * Shows eleven lock-style images in a GalleryFlow and lets the user pick one as the active lock
 * screen. The caller's intent supplies the titles array ("lockname") and a starting gallery
 * position ("selectItme"). Each gallery selection is reduced modulo the image count to an index
 * that picks the title and the style name. The OK button writes that index and style name to the
 * default shared preferences, except at index 6 with no "ssjs_save" value, where it opens
 * SetCodeActivity instead. The settings icon opens LockScreenPreferenceActivity.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class Rotate3dActivity extends Activity implements OnItemSelectedListener {

	private List<Integer> ImageList;
	private int indexSelected;
	private TextView tv;
	private String[] titles;
	/**
	 * Entry i is the style saved for image i, so this array must keep the same length and order as
	 * getImagesId's list: eleven entries, indices 0 to 10.
	 */
	private String[] mLockActivity = new String[] {"Lock9Activity", "Lock2Activity", "Lock3Activity",  "Lock10Activity",
			 "Lock7Activity", "Lock4Activity", "Lock1Activity", "Lock8Activity", "Lock5Activity", "Lock6Activity", "Lock11Activity"};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Screen size is read before the adapter is built because the adapter is given the width
		// and height in pixels.
		DisplayMetrics metric = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metric);
		setContentView(R.layout.image);

		ImageList = getImagesId();
		ImageAdapter adapter = new ImageAdapter(this, ImageList,
				metric.widthPixels, metric.heightPixels);
		GalleryFlow g = (GalleryFlow) findViewById(R.id.mygallery);

		g.setAdapter(adapter);
		g.setOnItemSelectedListener(this);

		ImageView setImageView = (ImageView) findViewById(R.id.setButton1);
		setImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Rotate3dActivity.this,
						LockScreenPreferenceActivity.class);
				startActivity(intent);
				finish();
			}
		});
		ImageView backImageView = (ImageView) findViewById(R.id.backView);
		backImageView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		Intent intent = getIntent();
		titles = intent.getStringArrayExtra("lockname");
		// With the default 1100, the gallery starts at position 1100, which maps to title index
		// 1100 % 11 = 0.
		g.setSelection(intent.getIntExtra("selectItme", 1100));
		tv = (TextView) findViewById(R.id.titleView);
		// The title shown when the screen opens; onItemSelected keeps indexSelected current.
		final int index = intent.getIntExtra("selectItme", 1100) % ImageList.size();
		// titles must hold an entry for each of the eleven indices, or this lookup and the one in
		// onItemSelected fail.
		tv.setText(titles[index]);

		Button okbutton = (Button) findViewById(R.id.imageButton);
		final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		final SharedPreferences sharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);
		okbutton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// No code saved yet for this lock style: let the user set one first
				if (indexSelected == 6 && sharedPrefer.getString("ssjs_save", null) == null) {
					Intent intent = new Intent(Rotate3dActivity.this,SetCodeActivity.class);
					startActivity(intent);
				} else {
					// commit writes all three values before finish, so the chosen index, style
					// name and enabled flag are stored together.
					editor.putInt("itemSelected", indexSelected);
					editor.putString("selectStyle", mLockActivity[indexSelected]);
					editor.putBoolean("lockScreen", true);
					editor.commit();
				}
				// Runs in both branches, so the picker closes even when it hands off to
				// SetCodeActivity without saving a choice.
				finish();
			}
		});
	}

	private List<Integer> getImagesId() {
		List<Integer> images = new ArrayList<Integer>();
		images.add(R.drawable.set_icon1);
		images.add(R.drawable.set_icon2);
		images.add(R.drawable.set_icon3);
		images.add(R.drawable.set_icon4);
		images.add(R.drawable.set_icon5);
		images.add(R.drawable.set_icon6);
		images.add(R.drawable.set_icon7);
		images.add(R.drawable.set_icon8);
		images.add(R.drawable.set_icon9);
		images.add(R.drawable.set_icon10);
		images.add(R.drawable.set_icon11);

		return images;
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		// The position can exceed the list size, so it is wrapped: position 25 gives 25 % 11 = 3,
		// which selects "Lock10Activity" and titles[3].
		indexSelected = position % ImageList.size();
		tv.setText(titles[indexSelected]);
	}

	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Builds a black ImageView that fills its FrameLayout parent and scales its image to fit
	 * inside while keeping its proportions.
	 */
	public View makeView() {
		ImageView i = new ImageView(this);
		i.setBackgroundColor(0xFF000000);
		i.setScaleType(ImageView.ScaleType.FIT_CENTER);
		i.setLayoutParams(new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		return i;
	}
}
