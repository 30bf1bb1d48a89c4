/*
 * Shows a list of strings, each row with a check box, and stores the tapped row index as an int in
 * the default shared preferences. The key is chosen once in the constructor. A tap commits the
 * value, calls the optional listener with the same position and closes the dialog. Cancel only
 * closes it.
 */
package com.landalia.lock.cooeelocker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * Single-choice list for the settings screen. Row i is stored as int i under "datetimeFormat" when
 * timePrefs is set, otherwise under "getImage"; both default to 1.
 */
public class SingleChoiceDialog extends Dialog {

	private List<String> mList;
	private String mKey;
	private SharedPreferences sharedPrefer;
	/**
	 * May stay null; taps still save and dismiss.
	 */
	private DialogInterface.OnClickListener mOKListener;

	public SingleChoiceDialog(Context context, List<String> list, boolean timePrefs) {
		super(context);
		mList = list;
		mKey = timePrefs ? "datetimeFormat" : "getImage";
		sharedPrefer = PreferenceManager.getDefaultSharedPreferences(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popwindow_listview_layout);

		ListView listView = (ListView) findViewById(R.id.listView);
		listView.setAdapter(new ChoiceAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// commit writes synchronously, so the listener called next already reads the new
				// value.
				sharedPrefer.edit().putInt(mKey, position).commit();
				if (mOKListener != null) {
					mOKListener.onClick(SingleChoiceDialog.this, position);
				}
				dismiss();
			}
		});
		findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel stores nothing and does not call the listener.
				dismiss();
			}
		});
	}

	public void setOnOKButtonListener(DialogInterface.OnClickListener listener) {
		mOKListener = listener;
	}

	private class ChoiceAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mList.size();
		}

		@Override
		public Object getItem(int position) {
			return mList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused, so the text and the check state are set again on every call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.choice_list_item_layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.textView)).setText(mList.get(position));
			((CheckBox) convertView.findViewById(R.id.checkBox)).setChecked(position == sharedPrefer.getInt(mKey, 1));
			return convertView;
		}
	}
}
