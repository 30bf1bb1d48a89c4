/*
 * Settings screen built from R.xml.setting, whose summaries mirror the stored preferences
 * "selectStyle", "getImage" and "datetimeFormat". onStart re-syncs the widget checkbox with
 * device-admin state and refreshes every summary, and mPreferListener keeps the background and
 * time summaries current while the screen is open. Preference clicks either open other activities
 * through myStartActivity, show a two-option SingleChoiceDialog, add a launcher shortcut, or start
 * an update check on an AsyncTask. The needExit flag ties these together: leaving by any route
 * other than myStartActivity makes onStop finish the screen.
 */
package com.landalia.lock.cooeelocker;

import android.app.ProgressDialog;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class LockScreenPreferenceActivity extends PreferenceActivity {

	private Preference mSetBgPrefs;
	private Preference mLockStylePrefs;
	private Preference mTimeFormatPrefs;
	private CheckBoxPreference mCheckBoxPrefs;
	private Preference mUpdatePrefs;
	private Preference mCurrentSetPrefs;
	private Preference mShortCutPrefs;
	/**
	 * Parallel to mLockActivity, index for index, with 11 entries each; titles[i] is the label
	 * shown when the stored style equals mLockActivity[i].
	 */
	private String[] titles;
	private SharedPreferences sharedPrefer;
	/**
	 * true while the dialog edits the time format and false for the background; it is passed to
	 * SingleChoiceDialog so the dialog knows which setting it edits.
	 */
	private boolean mTimePrefs;

	private UpdateManager updateManager;

	private SingleChoiceDialog mSingleChoiceDialog;
	private List<String> mSingleDataList;
	private String bgStyle1;
	private String bgStyle2;

	private String timeStyle1;
	private String timeStyle2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		updateManager = new UpdateManager(this);
		addPreferencesFromResource(R.xml.setting);
		setContentView(R.layout.set_preference);
		ImageView backImageView = (ImageView) findViewById(R.id.backView1);
		backImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		bgStyle1 = getString(R.string.backgroundstyle1);
		bgStyle2 = getString(R.string.backgroundstyle2);
		timeStyle1 = getString(R.string.timestyle1);
		timeStyle2 = getString(R.string.timestyle2);

		// The order must match mLockActivity. For example, index 6 pairs lockstyle7 with
		// "Lock1Activity".
		titles = new String[] { getString(R.string.lockstyle1), getString(R.string.lockstyle2), getString(R.string.lockstyle4), getString(R.string.lockstyle10),
				getString(R.string.lockstyle5), getString(R.string.lockstyle3), getString(R.string.lockstyle7), getString(R.string.lockstyle8), getString(R.string.lockstyle9),
				getString(R.string.lockstyle6), getString(R.string.lockstyle11) };

		Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(R.drawable.set_list_strips)).getBitmap();
		Drawable d = new BitmapDrawable(bitmap);
		getListView().setDivider(d);

		mSetBgPrefs = findPreference("getImage");
		mLockStylePrefs = findPreference("selectStyle");
		mTimeFormatPrefs = findPreference("datetimeFormat");

		// The cast assumes "lockScreenWidget" is declared as a checkbox in R.xml.setting.
		mCheckBoxPrefs = (CheckBoxPreference) findPreference("lockScreenWidget");
		mCheckBoxPrefs.setOnPreferenceChangeListener(mPreferChangeListener);
		mUpdatePrefs = findPreference("update");
		mCurrentSetPrefs = findPreference("currentLockSet");
		mShortCutPrefs = findPreference("shortCut");

		Log.v("&&&&&&&&&&&&&&&&&", "oncreate()");
		Bundle extras = getIntent().getExtras();
		String param = null;
		if (extras != null) {
			param = extras.getString("param");
		}
		// Started with extra param "service", the screen opens the update notice dialog unless one
		// is already showing.
		if (param != null && param.compareTo("service") == 0) {
			if (!updateManager.DialogIsShow()) {
				updateManager.showNoticeDialog();
			}
		}
		// Assigned here so onStart, which runs after onCreate, can read it. The listener stays
		// registered until onDestroy.
		sharedPrefer = PreferenceManager.getDefaultSharedPreferences(this);
		sharedPrefer.registerOnSharedPreferenceChangeListener(mPreferListener);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Replaces the stored intent so getIntent() below reads the new extras instead of the ones
		// from creation.
		setIntent(intent);
		Bundle extras = getIntent().getExtras();
		String param = null;
		if (extras != null) {
			param = extras.getString("param");
		}
		if (param != null && param.compareTo("service") == 0) {
			if (!updateManager.DialogIsShow()) {
				updateManager.showNoticeDialog();
			}
		}
	}

	/**
	 * when the setting be started, check the picture whether has been deleted
	 * or not.
	 **/
	@Override
	protected void onStart() {
		super.onStart(); // Always call the superclass method first
		DevicePolicyManager mDPM = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
		ComponentName mDeviceAdminSample = new ComponentName(this, LandaliaPluslock.class);
		boolean active = mDPM.isAdminActive(mDeviceAdminSample);
		// The checkbox follows whether LandaliaPluslock is an active device admin, overriding
		// whatever value the checkbox last saved.
		if (active) {
			mCheckBoxPrefs.setChecked(true);
		} else {
			mCheckBoxPrefs.setChecked(false);
		}

		// When a custom picture was deleted, the background falls back to option 1 and the flag is
		// cleared. The commit also fires mPreferListener for "getImage".
		if (sharedPrefer.getBoolean("hasDelCustomPicture", false)) {
			mSetBgPrefs.setSummary(bgStyle2);
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("hasDelCustomPicture", false);
			editor.putInt("getImage", 1);
			editor.commit();
		}

		// display the lock style of the current default
		for (int i = 0; i < mLockActivity.length; i++) {
			if (sharedPrefer.getString("selectStyle", "Lock9Activity").equals(mLockActivity[i])) {
				mLockStylePrefs.setSummary(titles[i]);
			}
		}

		// Value 1, which is also the default, shows bgStyle2; any other value shows bgStyle1.
		if (sharedPrefer.getInt("getImage", 1) == 1) {
			mSetBgPrefs.setSummary(bgStyle2);
		} else {
			mSetBgPrefs.setSummary(bgStyle1);
		}

		if (sharedPrefer.getInt("datetimeFormat", 1) == 1) {
			mTimeFormatPrefs.setSummary(timeStyle2);
		} else {
			mTimeFormatPrefs.setSummary(timeStyle1);
		}

		// The "current set" entry exists only for Lock1Activity. It is re-added or removed on each
		// start, which is why the field keeps a reference to it after removal.
		if (sharedPrefer.getString("selectStyle", "Lock9Activity").equals("Lock1Activity")) {
			PreferenceGroup group = (PreferenceGroup) this.findPreference("personality");
			group.addPreference(mCurrentSetPrefs);
		} else {
			PreferenceGroup group = (PreferenceGroup) this.findPreference("personality");
			group.removePreference(mCurrentSetPrefs);
		}

		if (sharedPrefer.getString("selectStyle", "Lock9Activity").equals("Lock9Activity")) {
			// Background choice is disabled for the default Lock9Activity style.
			mSetBgPrefs.setEnabled(false);
		} else {
			mSetBgPrefs.setEnabled(true);
		}

	}

	/**
	 * Set true on every resume and cleared by myStartActivity. A Home press or any other exit
	 * finishes the screen in onStop, while screens opened through myStartActivity leave it alive
	 * to return to.
	 */
	private boolean needExit = false;

	@Override
	protected void onResume() {
		super.onResume();
		needExit = true;
		// "isSave" is reset to false on every resume.
		if (sharedPrefer.getBoolean("isSave", false)) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			editor.putBoolean("isSave", false);
			editor.commit();
		}
	}

	/**
	 * Any change to the widget checkbox opens ControllerActivity with fromPreference. Returning
	 * true lets the checkbox take the new value, but onStart re-syncs it with the real admin state
	 * on return.
	 */
	private Preference.OnPreferenceChangeListener mPreferChangeListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			if (mCheckBoxPrefs == preference) {
				Intent intent = new Intent(LockScreenPreferenceActivity.this, ControllerActivity.class);
				intent.putExtra("fromPreference", true);
				myStartActivity(intent);
			}
			return true;
		}
	};

	private SharedPreferences.OnSharedPreferenceChangeListener mPreferListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			if (key.equals("getImage")) {
				int getimage = sharedPreferences.getInt("getImage", 1);
				if (getimage == 1) {
					mSetBgPrefs.setSummary(bgStyle2);
				} else {
					mSetBgPrefs.setSummary(bgStyle1);
				}
			} else if (key.equals("datetimeFormat")) {
				int datetimeformat = sharedPreferences.getInt("datetimeFormat", 0);
				// Value 1 shows timeStyle2 and anything else shows timeStyle1, matching onStart.
				if (datetimeformat == 1) {
					mTimeFormatPrefs.setSummary(timeStyle2);
				} else {
					mTimeFormatPrefs.setSummary(timeStyle1);
				}

			}

		}
	};

	private void checkUpdate() {
		// Without an active connection, the check shows only a toast and no task is started.
		if (!IsHaveInternet(this)) {
			Toast.makeText(this, R.string.update_err, Toast.LENGTH_SHORT).show();
		} else {
			XmlTask xmlTask = new XmlTask();
			xmlTask.execute();
		}
	}

	/**
	 * Background Async task
	 * */
	private class XmlTask extends AsyncTask<Void, Void, Boolean> {

		/**
		 * A separate UpdateManager from the activity's own, so its notice dialog is tracked apart
		 * from the one used in onCreate and onNewIntent.
		 */
		private UpdateManager updateManager = new UpdateManager(LockScreenPreferenceActivity.this);

		private ProgressDialog progressDialog;

		public XmlTask() {

		}

		@Override
		protected void onPreExecute() {
			// Indeterminate and cancelable, so the user can dismiss it while the check runs.
			progressDialog = ProgressDialog.show(LockScreenPreferenceActivity.this, "", LockScreenPreferenceActivity.this.getResources().getString(R.string.soft_update_checking),
					true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				// An exception is treated as "no update", so the user sees the noneed_update toast
				// rather than an error.
				if (updateManager.isUpdate()) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return false;
		}

		@Override
		protected void onCancelled() {
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Log.d("XmlTask", "result=" + result);
			// Leaving the screen finishes it (onStop), and its window can no longer take dialogs.
			if (isFinishing()) {
				return;
			}
			// dismiss the dialog once done
			progressDialog.dismiss();
			progressDialog = null;
			if (result) {
				updateManager.showNoticeDialog();
			} else {
				Toast.makeText(LockScreenPreferenceActivity.this, R.string.noneed_update, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Class names stored under "selectStyle"; entries must stay in the same order as titles.
	 */
	private String[] mLockActivity = { "Lock9Activity", "Lock2Activity", "Lock3Activity", "Lock10Activity", "Lock7Activity", "Lock4Activity", "Lock1Activity", "Lock8Activity",
			"Lock5Activity", "Lock6Activity", "Lock11Activity" };

	/**
	 * Clears needExit so the onStop caused by this navigation does not finish the settings screen.
	 */
	private void myStartActivity(Intent intent) {
		needExit = false;
		startActivity(intent);
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (needExit) {
			this.finish();
		}
	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
		// Each branch handles one known preference, and every click, handled or not, is still
		// passed to super.
		if (mUpdatePrefs == preference) {
			checkUpdate();
		} else if (mCurrentSetPrefs == preference) {
			Intent intent = new Intent(this, SetCodeActivity.class);
			myStartActivity(intent);
		} else if (mShortCutPrefs == preference) {
			addShortcut();
		} else if (mLockStylePrefs == preference) {
			Intent intent = new Intent(this, VisualSetScreen.class);
			myStartActivity(intent);
		}

		else if (mSetBgPrefs == preference) {
			mTimePrefs = false;
			initData(bgStyle1, bgStyle2);
			showSingleChoiceDialog();
		} else if (mTimeFormatPrefs == preference) {
			mTimePrefs = true;
			initData(timeStyle1, timeStyle2);
			showSingleChoiceDialog();
		}
		return super.onPreferenceTreeClick(preferenceScreen, preference);
	}

	/** check internet */
	public static boolean IsHaveInternet(final Context context) {
		try {
			ConnectivityManager manger = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = manger.getActiveNetworkInfo();
			// false when there is no active network or when the lookup throws.
			return (info != null && info.isConnected());
		} catch (Exception e) {
			return false;
		}
	}

	private void addShortcut() {
		// Sent as a launcher broadcast with duplicate=false, asking the launcher not to add a
		// second copy. The shortcut opens ControllerActivity with ACTION_MAIN.
		Intent addShortcutIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		addShortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.pluslock));
		addShortcutIntent.putExtra("duplicate", false);
		String className = getClass().getName();
		Log.d("addShortcut", "className=" + className);
		// ComponentName takes the full class name; it does not expand a leading dot.
		ComponentName comp = new ComponentName(getPackageName(), ControllerActivity.class.getName());
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, (new Intent(Intent.ACTION_MAIN).setComponent(comp)));
		Intent.ShortcutIconResource ico = Intent.ShortcutIconResource.fromContext(this, R.drawable.logo);
		addShortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, ico);
		sendBroadcast(addShortcutIntent);
	}

	/**
	 * initialize the data of the dialog
	 **/
	public void initData(String style1, String style2) {
		// Builds a fresh two-item list in order, so position 0 is style1 and position 1 is style2.
		mSingleDataList = new ArrayList<String>();
		boolean[] checked = new boolean[10];
		mSingleDataList.add(style1);
		mSingleDataList.add(style2);
		initDialog(checked);
	}

	/**
	 * initialize the dialog
	 **/
	public void initDialog(boolean[] bs) {
		// The dialog is rebuilt on every call. The OK listener set here does nothing, so the
		// dialog must act on the choice itself, using mTimePrefs.
		mSingleChoiceDialog = new SingleChoiceDialog(this, mSingleDataList, mTimePrefs);
		mSingleChoiceDialog.setOnOKButtonListener(new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});

	}

	/**
	 * show dialog
	 **/
	public void showSingleChoiceDialog() {
		// initData must run first; before any dialog click, mSingleChoiceDialog is still null.
		mSingleChoiceDialog.show();
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate, so the listener stops touching preferences once
		// the screen is gone.
		sharedPrefer.unregisterOnSharedPreferenceChangeListener(mPreferListener);
		super.onDestroy();
	}

}
