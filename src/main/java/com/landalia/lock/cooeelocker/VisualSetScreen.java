/*
 * Shows a grid of lock-screen styles built from three parallel arrays of eleven entries each:
 * thumbnails, titles and style names. On resume it finds the stored "selectStyle" name, saves its
 * index as "itemSelected" and recolors the visible cells to highlight that one. The adapter reads
 * the same index when it first inflates each cell. Tapping a cell opens Rotate3dActivity with an
 * offset index and all titles, the settings icon opens LockScreenPreferenceActivity, and onStart
 * starts LockService whenever the screen becomes visible.
 */
package com.landalia.lock.cooeelocker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

public class VisualSetScreen extends Activity {

	private SharedPreferences sharedPrefer;
	private String[] titles;
	/**
	 * Index i here pairs with index i of mThumbIds and titles, since onResume and getView match
	 * them by position.
	 */
	private String[] mLockActivity = { "Lock9Activity",
			"Lock2Activity", "Lock3Activity", "Lock10Activity",  "Lock7Activity", 
			"Lock4Activity", "Lock1Activity", "Lock8Activity", 
			"Lock5Activity" , "Lock6Activity" , "Lock11Activity"};
	
	private Integer[] mThumbIds = { R.drawable.set_icon1,
			R.drawable.set_icon2, R.drawable.set_icon3, R.drawable.set_icon4,
			R.drawable.set_icon5, R.drawable.set_icon6, R.drawable.set_icon7,
			R.drawable.set_icon8, R.drawable.set_icon9, R.drawable.set_icon10,
			R.drawable.set_icon11 };

	private GridView gridview;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setlist);

		// This array is filled in onCreate because getString needs the activity's resources; its
		// order follows grid positions, not the numbers in the string names.
		titles = new String[] { getString(R.string.lockstyle1),
				getString(R.string.lockstyle2), getString(R.string.lockstyle4),
				getString(R.string.lockstyle10), getString(R.string.lockstyle5),
				getString(R.string.lockstyle3), getString(R.string.lockstyle7),
				getString(R.string.lockstyle8), getString(R.string.lockstyle9),
				getString(R.string.lockstyle6), getString(R.string.lockstyle11)
				 };

		sharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);

		ImageView setImageView = (ImageView) findViewById(R.id.setButton);
		setImageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Intent intent = new Intent(VisualSetScreen.this,
						LockScreenPreferenceActivity.class);
				startActivity(intent);
			}

		});

		gridview = (GridView) findViewById(R.id.gridview);
		// getCount returns mThumbIds.length, which also becomes mCount, so each position maps to
		// its own cached cell.
		gridview.setAdapter(new myImageAdapter(this, mThumbIds.length));
		gridview.setOnItemClickListener(new ItemClickListener());

	}

	@Override
	protected void onStart() {
		super.onStart();
		startService(new Intent(this, LockService.class));
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// map the stored style name to its grid position
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		// If "selectStyle" is unset, getString returns null and no name matches, so "itemSelected"
		// keeps its previous value, or 0 by default.
		for(int i = 0; i < mThumbIds.length; i ++){
			if(mLockActivity[i].equals(sharedPrefer.getString("selectStyle", null))){
				editor.putInt("itemSelected", i);
				editor.commit();
			}
		}
		
		SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
		for(int i = 0; i < mThumbIds.length; i ++){
			// getChildAt returns null for a cell not yet laid out, and such cells are skipped
			// here; getView colors them when it first inflates them.
			View cellView = gridview.getChildAt(i);
			if(cellView != null){
				ImageView iv = (ImageView)cellView.findViewById(R.id.wordBg);
				if(i == sharedPreferences.getInt("itemSelected", 0)){
					iv.setBackgroundColor(0xFFE55701);
				} else {
					iv.setBackgroundColor(0xA80B0B0B);
				}
				
			}			
		}

	}

	class ItemClickListener implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(VisualSetScreen.this,
					Rotate3dActivity.class);
			// The position is sent offset by 1100, so the fourth cell, at position 3, sends 1103.
			intent.putExtra("selectItme", position + 1100);
			intent.putExtra("lockname", titles);
			startActivity(intent);
		}

	}

	public class myImageAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private HashMap<Integer, View> mViewMaps;
		private int mCount;

		public myImageAdapter(Context c, int nCount) {
			mCount = nCount;
			mViewMaps = new HashMap<Integer, View>(nCount);
			mInflater = LayoutInflater.from(VisualSetScreen.this);
		}

		@Override
		public int getCount() {
			return mThumbIds.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("TAG", "getView() position=" + position + " convertView="
					+ convertView);
			// cells are cached by position and inflated only once
			View layout = mViewMaps.get(position % mCount);
			if (layout == null) {
				layout = mInflater.inflate(R.layout.night_item, null);
				ImageView img = (ImageView) layout
						.findViewById(R.id.ItemImage);
				TextView text = (TextView) layout
						.findViewById(R.id.ItemText);

				// The highlight is chosen only when the cell is inflated, using the "itemSelected"
				// index saved by onResume.
				if (position == sharedPrefer.getInt("itemSelected", 0)) {
					((ImageView) layout.findViewById(R.id.wordBg)).setBackgroundColor(0xFFE55701);
				} else {
					((ImageView) layout.findViewById(R.id.wordBg)).setBackgroundColor(0xA80B0B0B);
				}
				mViewMaps.put(position % mCount, layout);
				img.setBackgroundResource(mThumbIds[position % mThumbIds.length]);
				text.setText(titles[position % mThumbIds.length]);				
			}
			return layout;
		}
	}

}
