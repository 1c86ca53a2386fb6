/*
 * Builds a list of hardware and identity details shown through an InfoAdapter, with a banner ad
 * below. listInfo gets two sections. Device details are computed once per process and cached in
 * the shared Utils.mPhoneInfo map. Identity details (device ID, serial numbers, accessory
 * connection counts) need READ_PHONE_STATE on API 23 and up, so they may arrive later through
 * onRequestPermissionsResult. Each section is guarded by its header string already being in
 * listInfo, so recreating the view does not duplicate rows.
 */
package how.is.my.phone.frgment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import how.is.my.phone.R;
import how.is.my.phone.SystemProperties;
import how.is.my.phone.Utils;
import how.is.my.phone.adapter.InfoAdapter;

import java.util.ArrayList;

public class DeviceInfoFragment extends Fragment {

    private ArrayList<Object> listInfo = new ArrayList<>();
    /**
     * Request code that onRequestPermissionsResult matches to recognise the reply to the
     * phone-state permission request.
     */
    private static final int READ_PHONE_PERMISSION_REQUEST = 10;
    private InfoAdapter mInfoAdapter;
    /**
     * Filled by getScreenResolution. screen_resolution looks like "1080 x 1920", and screen_size
     * is in inches, rounded to one decimal.
     */
    String screen_resolution = "";
    double screen_size = 0;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_info, container, false);
        // When the permission is already held, or the API level predates runtime permissions, the
        // identity section is added first and appears above the device section. When it is granted
        // later, it is appended after the device section.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_PERMISSION_REQUEST);
            } else {
                getPersonalInformation();
            }
        } else {
            getPersonalInformation();
        }
        ListView listView = rootView.findViewById(R.id.listView);
        getDeviceInformation();
        // The adapter is built after both sections are added, so their notifyDataSetChanged calls
        // found a null adapter on this first pass.
        mInfoAdapter = new InfoAdapter(getActivity().getBaseContext(), listInfo);
        listView.setAdapter(mInfoAdapter);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

        });

        return rootView;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_PERMISSION_REQUEST: {
                // An empty grantResults array, as on a cancelled request, is treated as a denial
                // and only shows a toast.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPersonalInformation();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), "Permission deni ", Toast.LENGTH_SHORT).show();
                }
            }
            return;
        }
    }

    private void getDeviceInformation() {
        if (!listInfo.contains(getResources().getString(R.string.phone_info_sub))) {
            // The screen is measured on every pass, but the result is stored only when the cache
            // is empty. The manufacturer key stands for the whole group of nine entries.
            getScreenResolution();
            if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.manufacturer))) {
                Utils.mPhoneInfo.put(getResources().getString(R.string.manufacturer), Build.MANUFACTURER);
                Utils.mPhoneInfo.put(getResources().getString(R.string.phone_model), Build.MODEL);
                Utils.mPhoneInfo.put(getResources().getString(R.string.product_name), Build.PRODUCT);
                Utils.mPhoneInfo.put(getResources().getString(R.string.knox_warranty), checkKnox());
                Utils.mPhoneInfo.put(getResources().getString(R.string.phone_old), getManufacturingDate());
                Utils.mPhoneInfo.put(getResources().getString(R.string.phone_country), getCountry());
                // Storage size and colour suffix are joined. For example, "64 GB" plus "/" and the
                // white colour string; either part can be empty.
                Utils.mPhoneInfo.put(getResources().getString(R.string.internal_store), getTotalInternalMemorySize() + color());
                Utils.mPhoneInfo.put(getResources().getString(R.string.phone_screen), screen_resolution + " pixels");
                Utils.mPhoneInfo.put(getResources().getString(R.string.phone_size), screen_size + " inches");
            }
            add(getResources().getString(R.string.phone_info_sub));
            add(new InfoItem(getResources().getString(R.string.manufacturer), Utils.mPhoneInfo.get(getResources().getString(R.string.manufacturer))));
            add(new InfoItem(getResources().getString(R.string.phone_model), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_model))));
            add(new InfoItem(getResources().getString(R.string.product_name), Utils.mPhoneInfo.get(getResources().getString(R.string.product_name))));
            add(new InfoItem(getResources().getString(R.string.knox_warranty), Utils.mPhoneInfo.get(getResources().getString(R.string.knox_warranty))));
            add(new InfoItem(getResources().getString(R.string.phone_old), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_old))));
            add(new InfoItem(getResources().getString(R.string.phone_country), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_country))));
            add(new InfoItem(getResources().getString(R.string.internal_store), Utils.mPhoneInfo.get(getResources().getString(R.string.internal_store))));
            add(new InfoItem(getResources().getString(R.string.phone_screen), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_screen))));
            add(new InfoItem(getResources().getString(R.string.phone_size), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_size))));
            if (mInfoAdapter != null)
                mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Skips items the list already contains (by equals) and InfoItems with a null or empty
     * getAddress. Header strings are added as they are.
     */
    private void add(Object item) {
        if (!listInfo.contains(item)) {
            if (item instanceof InfoItem) {
                if (!TextUtils.isEmpty(((InfoItem) item).getAddress())) {
                    listInfo.add(item);
                }
            } else
                listInfo.add(item);
        }
    }

    private void getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Gets the diagonal in inches from each axis's pixels divided by its dots per inch.
        // Example: 1080 px at 420 dpi gives 2.571 in and 1920 px gives 4.571 in; the squares sum
        // to 27.51, whose square root is 5.245.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        Log.e("devinfo", "x = " + x);
        Log.e("devinfo", "y = " + y);
        double screenInches = Math.sqrt(x + y);
        // Rounds to one decimal: 5.245 * 10 = 52.45, which rounds to 52, and dividing by 10 gives
        // 5.2.
        screen_size = Math.round(screenInches * 10.0) / 10.0;
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // The resolution comes from Display.getSize, a query separate from the metrics used for
        // the diagonal.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        screen_resolution = width + " x " + height;
    }

    private String checkKnox() {
        String s = SystemProperties.get("ro.boot.warranty_bit");
        // Only the exact value "0" yields the true string. An empty value, or any other value,
        // yields the false string.
        if (s.equals("0")) {
            return getActivity().getResources().getString(R.string.knock_warranty_true);
        } else {
            return getActivity().getResources().getString(R.string.knock_warranty_false);
        }
    }

    private String getManufacturingDate() {
        String s = SystemProperties.get("ril.rfcal_date");
        // Reformats an undotted value of at least eight characters into dotted groups of 4, 2 and
        // 2, e.g. "20170315" becomes "2017.03.15". Characters past the eighth are dropped. Shorter
        // or already dotted values are returned as read.
        if (!(s.equals("")) && !(s.contains(".")) && (s.length() > 7)) {
            s = s.substring(0, 4) + "." + s.substring(4, 6) + "." + s.substring(6, 8);
        }
        return s;
    }

    // Characters 1-2 of the product code identify the factory
    private String getCountry() {
        String country = "";
        String s = SystemProperties.get("ril.product_code");
        try {
            // Takes the characters at index 1 and 2, e.g. "X21..." gives "21". A value shorter
            // than three characters throws here and leaves country empty. Any unlisted pair falls
            // to the same string as 51 and 58.
            s = s.substring(1, 3);
            if (s.equals("21")) {
                country = getActivity().getResources().getString(R.string.made_korea);
            } else if (s.equals("28")) {
                country = getActivity().getResources().getString(R.string.made_china);
            } else if (s.equals("51")) {
                country = getActivity().getResources().getString(R.string.made_vietnam);
            } else if (s.equals("52")) {
                country = getActivity().getResources().getString(R.string.made_china);
            } else if (s.equals("58")) {
                country = getActivity().getResources().getString(R.string.made_vietnam);
            } else {
                country = getActivity().getResources().getString(R.string.made_vietnam);
            }
        } catch (Exception e) {

        }
        return country;
    }

    public static String getTotalInternalMemorySize() {
        String s = "";
        try {
            String mmcSize = SystemProperties.get("storage.mmc.size");
            // Divides the byte-count text by 10^9 and rounds to a whole number, e.g. "64000000000"
            // gives "64 GB". A missing or non-numeric value fails to parse, and the method returns
            // an empty string.
            s = Math.round((Double.parseDouble(mmcSize) / 1000000000)) + " GB";
        } catch (Exception e) {

        }
        return s;
    }

    public String color() {
        String s = SystemProperties.get("ril.product_code");
        String suffix = "";
        String newColor;
        try {
            // Takes the three characters that end three before the end; for a 12-character code
            // that is indices 6 to 8. A code shorter than six characters throws, and the method
            // returns an empty suffix.
            newColor = s.substring((s.length() - 6), (s.length() - 3));
        } catch (Exception e) {
            return suffix;
        }
        Log.e("devinfo", "new_color= " + newColor);
        Log.e("color", "color= " + s);

        // Only the middle of the three characters decides; e.g. in "GWH" it is W, which gives the
        // white string. Unknown letters fall back to the black string, the same as B.
        if (newColor.charAt(1) == 'W') {
            suffix = "/" + getResources().getString(R.string.color_white);
        } else if (newColor.charAt(1) == 'B') {
            suffix = "/" + getResources().getString(R.string.color_black);
        } else if (newColor.charAt(1) == 'D') {
            suffix = "/" + getResources().getString(R.string.color_Gold);
        } else if (newColor.charAt(1) == 'P') {
            suffix = "/" + getResources().getString(R.string.color_pink);
        } else {
            suffix = "/" + getResources().getString(R.string.color_black);
        }
        return suffix;
    }

    private void getPersonalInformation() {
        // The phone_identiti_sub header keeps this section from being added twice, for example
        // when the view is recreated after the section was already added.
        if (!listInfo.contains(getResources().getString(R.string.phone_identiti_sub))) {
            add(getResources().getString(R.string.phone_identiti_sub));
            add(new InfoItem(getResources().getString(R.string.ps_imei), getImei()));
            add(new InfoItem(getResources().getString(R.string.ps_android_serial_number), SystemProperties.get("ro.serialno")));
            String serialnumber = SystemProperties.readOneLine("/efs/FactoryApp/serial_no");
            // Falls back to the system property when the file yields an empty line.
            if (serialnumber.equals("")) {
                serialnumber = SystemProperties.get("ril.serialnumber");
            }
            add(new InfoItem(getResources().getString(R.string.ps_samsung_serial_number), serialnumber));
            String spen_count = SystemProperties.readOneLine("/efs/FactoryApp/epen_count");
            // Each counter row is shown only when its file yields a non-empty line.
            if (!(spen_count.equals(""))) {
                add(new InfoItem(getResources().getString(R.string.ps_spen_connect_count), spen_count));
            }
            String earjack_count = SystemProperties.readOneLine("/efs/FactoryApp/earjack_count");
            if (!(earjack_count.equals(""))) {
                add(new InfoItem(getResources().getString(R.string.ps_headset_connect_count), earjack_count));
            }
            String batt_cable_count = SystemProperties.readOneLine("/efs/FactoryApp/batt_cable_count");
            if (!(batt_cable_count.equals(""))) {
                add(new InfoItem(getResources().getString(R.string.ps_charger_connect_count), batt_cable_count));
            }
            // The adapter is non-null when this runs from onRequestPermissionsResult after the
            // view exists, so the list refreshes to show the new rows.
            if (mInfoAdapter != null)
                mInfoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Saves the ID under Utils.IMEI in the PREFERENCE_NAME file on every call. apply() writes in
     * the background.
     */
    private String getImei() {
        // getDeviceId needs READ_PHONE_STATE. It is reached only through getPersonalInformation,
        // which on API 23 and up runs only after that permission check.
        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        String device_id = tm.getDeviceId();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(Utils.IMEI, device_id);
        editor.apply();
        return device_id;
    }

}
