/*
 * Builds a screen that judges whether the phone looks refurbished or altered and lists its
 * details. On view creation it fills the letter-to-year and character-to-month maps, then runs the
 * manufacturing date, hardware, IMEI and serial checks in that order, and the first failing one
 * adds its warning to a shared buffer. It also shows connection counts read from factory files and
 * computes the phone's age. Tapping the check button either shows a loaded interstitial ad, whose
 * closing starts the online check, or starts that check at once. The check asks for the internet
 * permission when needed, then runs a background task that fetches a web page for the stored IMEI
 * and fills the online group of the expandable list.
 */
package how.is.my.phone;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

public class RefurbismentFragment extends Fragment implements View.OnClickListener {
	private TextView mPhoneStatus;
	private TextView mPhoneYearsold;
	private TextView mHeadsetconnect;
	private TextView mChargerconnect;
	private TextView mSpenConnect;
	private Button mCheckOnline;
	private AnimatedExpandableListView mListCheck;
	/**
	 * Group rows for local device details and for the online lookup; created in onCreateView and
	 * filled by setDeviceValue and LoadServer.
	 */
	private GroupItem gc_devices;
	private GroupItem gc_online;
	private ExampleAdapter adapter;
	/**
	 * Set only by checkManufacturingDate, in yyyy.mm.dd form or as read; it stays empty when the
	 * date property is empty, which makes CalculatePhoneYear return null and checkSerialNumber
	 * warn.
	 */
	private String manufacturingdate = "";
	/**
	 * Maps the letter at index 3 of the serial number to a year, and mMon maps the character at
	 * index 4 to a month; setupYear and setupMon fill them before the checks read them.
	 */
	HashMap<String, Integer> mYear = new HashMap<>();
	HashMap<String, Integer> mMon = new HashMap<>();
	/**
	 * Collects the warning text of the failing check, shown under the failure message.
	 */
	private StringBuilder mWarning = null;
	private AdView mAdView;
	InterstitialAd mInterstitialAd;
	private static final int INTERNET_PERMISSION_REQUEST = 10;
	/**
	 * True from the start of an interstitial load until it loads or fails; onClick reads it so
	 * that it does not start a second load.
	 */
	private boolean mAdIsLoading;

	@Override
	@Nullable
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The maps and the warning buffer must exist before the checks further down run, since
		// checkSerialNumber reads the maps and every check may append a warning.
		setupYear();
		setupMon();
		mWarning = new StringBuilder();
		View v = inflater.inflate(R.layout.refurbisment_layout, null);
		mPhoneStatus = v.findViewById(R.id.txt_phone_status);
		mPhoneYearsold = v.findViewById(R.id.txt_phone_years);
		mHeadsetconnect = v.findViewById(R.id.headset_count);
		mChargerconnect = v.findViewById(R.id.charger_count);
		mSpenConnect = v.findViewById(R.id.spen_count);

		mCheckOnline = v.findViewById(R.id.btncheck_online);
		mCheckOnline.setOnClickListener(this);

		List<GroupItem> items = new ArrayList<GroupItem>();
		gc_devices = new GroupItem(getActivity().getString(R.string.params_devices));
		gc_online = new GroupItem(getActivity().getString(R.string.params_online));
		items.add(gc_devices);
		items.add(gc_online);

		adapter = new ExampleAdapter(getActivity().getBaseContext());
		adapter.setData(items);

		mListCheck = v.findViewById(R.id.listView);
		mListCheck.setAdapter(adapter);

		// Each count comes from the first line of a factory file; an empty result, which
		// readOneLine also returns for a missing or unreadable file, hides its row.
		String earjack_count = SystemProperties.readOneLine("/efs/FactoryApp/earjack_count");
		if (!earjack_count.equals("")) {
			mHeadsetconnect.setText(
					getActivity().getResources().getString(R.string.ps_headset_connect_count) + " = " + earjack_count);
		} else {
			mHeadsetconnect.setVisibility(View.GONE);
		}

		String batt_cable_count = SystemProperties.readOneLine("/efs/FactoryApp/batt_cable_count");
		if (!batt_cable_count.equals("")) {
			mChargerconnect.setText(
					getActivity().getResources().getString(R.string.ps_charger_connect_count) + " = " + batt_cable_count);
		} else {
			mChargerconnect.setVisibility(View.GONE);
		}

		String spen_count = SystemProperties.readOneLine("/efs/FactoryApp/epen_count");
		if (!spen_count.equals("")) {
			mSpenConnect.setText(
					getActivity().getResources().getString(R.string.ps_spen_connect_count) + " = " + spen_count);
		} else {
			mSpenConnect.setVisibility(View.GONE);
		}

		// The && chain stops at the first failing check, so at most one check appends its warning
		// and later checks do not run; checkSerialNumber relies on manufacturingdate, which
		// checkManufacturingDate sets before it.
		if (checkManufacturingDate() && checkHardware() && checkImei() && checkSerialNumber()) {
			mPhoneStatus.setText(getActivity().getResources().getString(R.string.cong_info));
		} else {
			mPhoneStatus.setText(
					getActivity().getResources().getString(R.string.unfotuatly_info) + "\n" + mWarning.toString());
		}
		// Runs after the checks because it reads the date stored by checkManufacturingDate.
		mPhoneYearsold.setText(CalculatePhoneYear());

		mAdView = v.findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		mAdView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// Show the ad view once it loads.
				super.onAdLoaded();
				mAdView.setVisibility(View.VISIBLE);
			}
		});

		mInterstitialAd = new InterstitialAd(getActivity());
		mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		// Closing the interstitial is what starts the online check when onClick has shown it.
		mInterstitialAd.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				doCheckOnline();
			}

			public void onAdLoaded() {
				mAdIsLoading = false;
			}

			public void onAdFailedToLoad(int errorCode) {
				mAdIsLoading = false;
			}
		});
		AdRequest adRequest2 = new AdRequest.Builder().build();
		// Set before loadAd so that a tap during this first load does not request another.
		mAdIsLoading = true;
		mInterstitialAd.loadAd(adRequest2);
		return v;
	}

	/**
	 * Letters A to N map to 2009 to 2022, and P, Q, R, S, T, W, X, Y, Z map to 2023 to 2031; O, U
	 * and V have no entry, so a serial using them fails the serial check.
	 */
	public void setupYear() {
		mYear.put("A", 2009);
		mYear.put("B", 2010);
		mYear.put("C", 2011);
		mYear.put("D", 2012);
		mYear.put("E", 2013);
		mYear.put("F", 2014);
		mYear.put("G", 2015);
		mYear.put("H", 2016);
		mYear.put("I", 2017);
		mYear.put("J", 2018);
		mYear.put("K", 2019);
		mYear.put("L", 2020);
		mYear.put("M", 2021);
		mYear.put("N", 2022);
		mYear.put("P", 2023);
		mYear.put("Q", 2024);
		mYear.put("R", 2025);
		mYear.put("S", 2026);
		mYear.put("T", 2027);
		mYear.put("W", 2028);
		mYear.put("X", 2029);
		mYear.put("Y", 2030);
		mYear.put("Z", 2031);
	}

	/**
	 * Characters 1 to 9 map to months 1 to 9, and A, B and C map to 10, 11 and 12.
	 */
	public void setupMon() {
		mMon.put("1", 1);
		mMon.put("2", 2);
		mMon.put("3", 3);
		mMon.put("4", 4);
		mMon.put("5", 5);
		mMon.put("6", 6);
		mMon.put("7", 7);
		mMon.put("8", 8);
		mMon.put("9", 9);
		mMon.put("A", 10);
		mMon.put("B", 11);
		mMon.put("C", 12);
	}

	/**
	 * A date without a dot and with at least 8 characters is read in yyyymmdd form, for example
	 * "20150312" becomes "2015.03.12". A shorter value is kept unchanged.
	 */
	public boolean checkManufacturingDate() {
		// Returns true whenever the property is non-empty; a value that already contains a dot is
		// stored unchanged.
		boolean ret = false;
		String date = SystemProperties.get("ril.rfcal_date");
		if (date.equals("")) {
			mWarning.append(getActivity().getResources().getString(R.string.wanring_manudate));
		} else {
			if (!date.contains(".") && date.length() > 7) {
				date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
			}
			manufacturingdate = date;
			ret = true;
		}
		return ret;
	}

	private boolean checkHardware() {
		boolean ret = true;
		// Passes when the hardware version property is non-empty; its value is not otherwise
		// checked.
		if (SystemProperties.get("ril.hw_ver").equals("")) {
			mWarning.append(getActivity().getResources().getString(R.string.waring_hardware));
			ret = false;
		}
		return ret;
	}

	/**
	 * The IMEI is read from shared preferences under Utils.IMEI; an absent entry gives an empty
	 * string.
	 */
	private String getImei() {
		SharedPreferences sp = getActivity().getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
		return sp.getString(Utils.IMEI, "");
	}

	private boolean checkImei() {
		boolean ret = false;
		String imei = getImei();
		if (imei.equals("")) {
			mWarning.append(getActivity().getResources().getString(R.string.waring_imei));
		} else if (!imei.startsWith("35")) {
			mWarning.append(getActivity().getResources().getString(R.string.critical_imei));
		} else {
			// Luhn check over indexes 0 to 14, so it expects at least 15 digits. Digits at even
			// indexes are added as they are; digits at odd indexes are doubled and the tens and
			// units digits of the result are added. For example, the 5 at index 1 doubles to 10
			// and adds 1 + 0 = 1. The IMEI passes when the total is a multiple of 10.
			int n = Integer.parseInt("" + imei.charAt(0)) + Integer.parseInt("" + imei.charAt(1)) * 2 / 10
					+ Integer.parseInt("" + imei.charAt(1)) * 2 % 10 + Integer.parseInt("" + imei.charAt(2))
					+ Integer.parseInt("" + imei.charAt(3)) * 2 / 10 + Integer.parseInt("" + imei.charAt(3)) * 2 % 10
					+ Integer.parseInt("" + imei.charAt(4)) + Integer.parseInt("" + imei.charAt(5)) * 2 / 10
					+ Integer.parseInt("" + imei.charAt(5)) * 2 % 10 + Integer.parseInt("" + imei.charAt(6))
					+ Integer.parseInt("" + imei.charAt(7)) * 2 / 10 + Integer.parseInt("" + imei.charAt(7)) * 2 % 10
					+ Integer.parseInt("" + imei.charAt(8)) + Integer.parseInt("" + imei.charAt(9)) * 2 / 10
					+ Integer.parseInt("" + imei.charAt(9)) * 2 % 10 + Integer.parseInt("" + imei.charAt(10))
					+ Integer.parseInt("" + imei.charAt(11)) * 2 / 10 + Integer.parseInt("" + imei.charAt(11)) * 2 % 10
					+ Integer.parseInt("" + imei.charAt(12)) + Integer.parseInt("" + imei.charAt(13)) * 2 / 10
					+ Integer.parseInt("" + imei.charAt(13)) * 2 % 10 + Integer.parseInt("" + imei.charAt(14));
			if ((n % 10) == 0)
				ret = true;
			else
				mWarning.append(getActivity().getResources().getString(R.string.waring_imei));
		}
		return ret;
	}

	/**
	 * Gives the age since manufacture in whole years and months, comparing only the year and month
	 * of yyyy.mm.dd with today; it returns null when there is no date and an empty string for a
	 * date without dots.
	 */
	private String CalculatePhoneYear() {
		if (manufacturingdate.equals("")) {
			return null;
		}
		Calendar calendar = Calendar.getInstance();
		int currentYear = calendar.get(Calendar.YEAR);
		int currentMonth = calendar.get(Calendar.MONTH) + 1;
		String yearUnit = " " + getActivity().getResources().getString(R.string.year) + " ";
		String monthUnit = " " + getActivity().getResources().getString(R.string.month) + " ";
		String calculate = "";
		if (manufacturingdate.contains(".")) {
			String[] s = manufacturingdate.split("\\.");
			if (Integer.parseInt(s[0]) != currentYear) {
				if (Integer.parseInt(s[1]) == currentMonth) {
					calculate = (currentYear - Integer.parseInt(s[0])) + yearUnit;
				} else {
					// Example: for date 2015.03 and today 2017.01, month 3 comes after month 1, so
					// full years are 2017 - 2015 - 1 = 1 and months are 1 + 12 - 3 = 10, giving 1
					// year 10 months.
					if (Integer.parseInt(s[1]) > currentMonth) {
						int fullYears = (currentYear - Integer.parseInt(s[0])) - 1;
						// With less than one full year, as for 2016.11 seen in 2017.02, only 2 +
						// 12 - 11 = 3 months is shown.
						if (fullYears > 0) {
							calculate = fullYears + yearUnit + ((currentMonth + 12) - Integer.parseInt(s[1])) + monthUnit;
						} else {
							calculate = ((currentMonth + 12) - Integer.parseInt(s[1])) + monthUnit;
						}
					} else {
						// Example: 2015.03 seen in 2017.05 gives 2 years 2 months.
						calculate = (currentYear - Integer.parseInt(s[0])) + yearUnit
								+ ((currentMonth - Integer.parseInt(s[1])) + monthUnit);
					}
				}
			} else {
				// Within the manufacturing month of the same year, the age is reported as 1 month,
				// not 0.
				if (Integer.parseInt(s[1]) == currentMonth) {
					calculate = 1 + monthUnit;
				} else {
					calculate = (currentMonth - Integer.parseInt(s[1])) + monthUnit;
				}
			}
		}
		return calculate;
	}

	/**
	 * Prefers the serial in the factory file and falls back to the ril.serialnumber property. The
	 * check passes only when the year and month coded at indexes 3 and 4 match the year and month
	 * of the manufacturing date.
	 */
	private boolean checkSerialNumber() {
		boolean ret = false;
		String serialNumber;
		if (SystemProperties.readOneLine("/efs/FactoryApp/serial_no").equals("")) {
			serialNumber = SystemProperties.get("ril.serialnumber");
		} else {
			serialNumber = SystemProperties.readOneLine("/efs/FactoryApp/serial_no");
		}
		if (TextUtils.isEmpty(serialNumber) || TextUtils.isEmpty(manufacturingdate)) {
			mWarning.append(getActivity().getResources().getString(R.string.waring_serial));
		} else {
			// Example: a serial whose fourth and fifth characters are G and 3 maps to 2015 and 3,
			// which matches 2015.03.12.
			Integer year = mYear.get("" + serialNumber.charAt(3));
			Integer month = mMon.get("" + serialNumber.charAt(4));
			// A date kept without dots is never compared, so the check returns false without
			// adding a warning.
			if (manufacturingdate.contains(".")) {
				final String[] s = manufacturingdate.split("\\.");
				// A date part that is not a number, or a serial letter that is not in the maps,
				// counts as a mismatch.
				try {
					if (year != null && month != null && Integer.parseInt(s[0]) == year && Integer.parseInt(s[1]) == month)
						ret = true;
					else
						mWarning.append(getActivity().getResources().getString(R.string.warning_hardware_modify));
				} catch (Exception e) {
					mWarning.append(getActivity().getResources().getString(R.string.warning_hardware_modify));
				}
			}
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// With a loaded ad, the check waits for the ad to close. With no ad and none loading, a
		// load is started and the check runs at once. While a load is still in flight, the check
		// runs at once too.
		switch (v.getId()) {
		case R.id.btncheck_online:
			if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (!mAdIsLoading && !mInterstitialAd.isLoaded()) {
				mAdIsLoading = true;
				AdRequest adRequest = new AdRequest.Builder().build();
				mInterstitialAd.loadAd(adRequest);
				doCheckOnline();
			} else
				doCheckOnline();
			break;
		default:
			break;
		}
	}

	/**
	 * On Android 6 and later the lookup starts only when the internet permission is already
	 * granted; otherwise a request is made and onRequestPermissionsResult starts the lookup once
	 * the permission is granted.
	 */
	private void doCheckOnline() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
				if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.INTERNET)) {
				} else {
					ActivityCompat.requestPermissions(getActivity(), new String[] { Manifest.permission.INTERNET }, INTERNET_PERMISSION_REQUEST);
				}
			} else {
				new LoadServer().execute(getImei());
			}
		} else {
			new LoadServer().execute(getImei());
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
		case INTERNET_PERMISSION_REQUEST: {
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				new LoadServer().execute(getImei());
			} else {
				Toast.makeText(getActivity().getBaseContext(), "Permision deny ", Toast.LENGTH_SHORT).show();
			}
			return;
		}
		}
	}

	/**
	 * Copies ten entries from Utils.mPhoneInfo into the device group, keyed by their localized
	 * labels, then refreshes the list.
	 */
	private void setDeviceValue() {
		add(new ChildItem(getResources().getString(R.string.phone_old),
				Utils.mPhoneInfo.get(getResources().getString(R.string.phone_old))));
		add(new ChildItem(getResources().getString(R.string.phone_size),
				Utils.mPhoneInfo.get(getResources().getString(R.string.phone_size))));
		add(new ChildItem(getResources().getString(R.string.internal_store),
				Utils.mPhoneInfo.get(getResources().getString(R.string.internal_store))));
		add(new ChildItem(getResources().getString(R.string.hw_ram),
				Utils.mPhoneInfo.get(getResources().getString(R.string.hw_ram))));
		add(new ChildItem(getResources().getString(R.string.phone_screen),
				Utils.mPhoneInfo.get(getResources().getString(R.string.phone_screen))));
		add(new ChildItem(getResources().getString(R.string.hw_board),
				Utils.mPhoneInfo.get(getResources().getString(R.string.hw_board))));
		add(new ChildItem(getResources().getString(R.string.battery_vol),
				Utils.mPhoneInfo.get(getResources().getString(R.string.battery_vol))));
		add(new ChildItem(getResources().getString(R.string.battery_capacity),
				Utils.mPhoneInfo.get(getResources().getString(R.string.battery_capacity))));
		add(new ChildItem(getResources().getString(R.string.hw_cpucore),
				Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpucore))));
		add(new ChildItem(getResources().getString(R.string.hw_cpufreq),
				Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpufreq))));
		adapter.notifyDataSetChanged();
	}

	/**
	 * Skips items the group already contains, as judged by the list's contains, and items with an
	 * empty hint, so a missing value gives no row.
	 */
	private void add(ChildItem item) {
		if (!gc_devices.items.contains(item)) {
			if (!TextUtils.isEmpty(item.hint))
				gc_devices.items.add(item);
		}
	}

	/**
	 * Runs one online lookup. The UI is prepared on the main thread, the page is fetched in the
	 * background into builder, and the rows are built back on the main thread. Each lookup creates
	 * a new instance.
	 */
	class LoadServer extends AsyncTask<String, Void, Void> {
		private ProgressDialog pdia;
		StringBuilder builder = new StringBuilder();
		/**
		 * Set when the request or the reading fails; onPostExecute then adds an error row.
		 */
		private boolean offline;

		@Override
		protected void onPreExecute() {
			mListCheck.setVisibility(View.VISIBLE);
			pdia = new ProgressDialog(getActivity());
			pdia.setCancelable(false);
			// Clearing the online group first keeps the rows of an earlier lookup from piling up.
			gc_online.items.clear();
			setDeviceValue();
			pdia.setTitle(getActivity().getResources().getString(R.string.wait_check_online));
			pdia.setMessage(getActivity().getResources().getString(R.string.wait_check_online_message));
			pdia.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... params) {
			boolean next = false;
			// A JVM system property can replace the base address; the IMEI is appended as it is.
			String URL = System.getProperty("imei.info.url", "https://www.imei.info/?imei=") + params[0];
			Log.e("tuyenpx", "URL  = " + URL);
			try {
				HttpClient httpclient = new DefaultHttpClient();
				HttpGet request = new HttpGet();
				URI website = new URI(URL);
				request.setURI(website);
				HttpResponse response = httpclient.execute(request);

				BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
				String sCurrentLine;
				// Keeps the non-blank lines from the first line containing the start marker, which
				// is itself kept, up to but not including the first later line with the readmore
				// marker.
				while ((sCurrentLine = in.readLine()) != null) {
					if (!next && sCurrentLine.contains("Information about your phone"))
						next = true;
					if (next && sCurrentLine.contains("button readmore"))
						break;
					if (next) {
						if (!sCurrentLine.trim().equals(""))
							builder.append(sCurrentLine);
					}
				}
				// Closes the connection, and with it the response stream, without reading the rest.
				httpclient.getConnectionManager().shutdown();
			} catch (Exception e1) {
				Log.e("log_tag", "Error in http connection " + e1.toString());
				offline = true;
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			Log.e("tuyenpx", "result = " + builder.toString());
			if (offline)
				gc_online.items.add(new ChildItem(getActivity().getResources().getString(R.string.error),
						getActivity().getResources().getString(R.string.no_internet)));
			ArrayList<MyNode> arrayList = new ArrayList<>();
			// Jsoup parses whatever was kept, so an empty builder gives no titles and leads to the
			// limitation row.
			Document doc = Jsoup.parse(builder.toString());
			Elements divs = doc.select("div.tt");

			for (int i = 0; i < divs.size(); i++) {
				MyNode myNode = new MyNode();
				myNode.title = divs.get(i).text().replace(":", "");
				arrayList.add(myNode);
			}

			Elements elements = doc.select("div.cc");
			// The i-th div.cc is the value for the i-th div.tt title. A title with no value keeps a
			// null value and gives no row.
			for (int i = 0; i < elements.size() && i < arrayList.size(); i++) {
				arrayList.get(i).node = elements.get(i).text();
			}
			for (MyNode element : arrayList) {
				if (element.node != null && !element.node.trim().equals("") && !element.title.trim().equals(""))
					gc_online.items.add(new ChildItem(element.title, element.node));
			}
			// After a failure the error row already fills the group, so the limitation row is
			// added only when the page was read but gave no usable pairs.
			if (gc_online.items.size() > 0) {
				adapter.notifyDataSetChanged();
			} else {
				gc_online.items.add(new ChildItem(getActivity().getResources().getString(R.string.error),
						getActivity().getResources().getString(R.string.limitation_web)));
				adapter.notifyDataSetChanged();
			}
			// The dialog is not cancelable, so this dismissal is what closes it.
			pdia.dismiss();
			pdia = null;
			super.onPostExecute(result);
		}
	}
}
