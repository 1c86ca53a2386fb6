/*
 * Builds the rows of a device summary list, shown through an InfoAdapter with a banner ad below.
 * The rows are section header strings plus InfoItem label/value pairs for camera resolution, RAM,
 * storage and battery, all held in listInfo. onCreateView adds the camera rows (directly, or once
 * the camera permission is granted), then the RAM and storage rows, and only then creates the
 * adapter. Battery rows come from a receiver registered in onResume and removed in onPause, and
 * each broadcast replaces the previous battery rows at the end of listInfo. Values fixed for the
 * device are cached in the shared Utils.mPhoneInfo map, which HardwareInfoFragment also fills.
 */
package how.is.my.phone.frgment;

import android.Manifest;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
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

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GeneralInfoFragment extends Fragment {
    /**
     * Request code sent with the camera permission request and matched again in
     * onRequestPermissionsResult.
     */
    private static final int CAMERA_PERMISSION_REQUEST = 10;
    private ListView mListview;
    private InfoAdapter mInfoAdapter;
    /**
     * Backing list for the adapter: String entries are section headers and InfoItem entries are
     * rows, shown in the order they were appended.
     */
    private ArrayList<Object> listInfo = new ArrayList<>();
    /**
     * Battery rows from the latest broadcast, kept apart so they can be removed from listInfo by
     * equality before the next set is added.
     */
    private ArrayList<Object> listBatteryInfo = new ArrayList<>();
    private AdView mAdView;

    /**
     * Megapixel texts set by getCamInfo; they stay empty when a camera cannot be read, and add
     * then drops that row.
     */
    private String frontCameraInfo = "";
    private String backCameraInfo = "";
    /**
     * Set by getCamInfo when opening or reading a camera throws; it stays true only if the
     * back-camera text was already set, otherwise the whole camera section is left out.
     */
    private boolean showCamera = true;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_info, container, false);
        mListview = rootView.findViewById(R.id.listView);
            // On API 23 and later the camera permission is checked at runtime; without it the
            // camera rows wait for the permission result, so they are appended after the other
            // rows.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA},
                            CAMERA_PERMISSION_REQUEST);
                } else
                    getGeneralInformation();
            } else {
                getGeneralInformation();
            }
            getOtherInfo();
        // The adapter is made after the first rows exist. Until then mInfoAdapter is null, and
        // getGeneralInformation skips notifying.
        mInfoAdapter = new InfoAdapter(getActivity().getBaseContext(), listInfo);
        mListview.setAdapter(mInfoAdapter);

        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible only after an ad has loaded.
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
    public void onResume() {
        super.onResume();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current
        // battery state at once and the battery rows appear without waiting for a change.
        getActivity().registerReceiver(this.battery_receiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume; unregistering a receiver that is not
        // registered throws IllegalArgumentException.
        getActivity().unregisterReceiver(battery_receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case CAMERA_PERMISSION_REQUEST: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getGeneralInformation();
                } else {
                    // After a denial no camera header or rows are added at all.
                    Toast.makeText(getActivity().getBaseContext(), "Permission deni ", Toast.LENGTH_SHORT).show();
                }
                return;
            }
        }
    }

    /**
     * Adds the camera header and rows, then refreshes the list only if the adapter exists, which
     * is the case on the permission-result path.
     */
    private void getGeneralInformation() {
        getCamInfo();
        // showCamera turns false on a camera failure before the back camera's result is known. If
        // only the front camera fails, the back result is shown and the empty front row is dropped.
        if (showCamera) {
            add(getResources().getString(R.string.Camera));
            add(new InfoItem(getResources().getString(R.string.cam_end), backCameraInfo));
            add(new InfoItem(getResources().getString(R.string.cam_font), frontCameraInfo));
        }
        if (mInfoAdapter != null) {
            mInfoAdapter.notifyDataSetChanged();
            mListview.invalidate();
        }
    }

    private void getOtherInfo() {
        // The cache check uses hw_board, which HardwareInfoFragment writes along with hw_ram; when
        // that key is present nothing is written here, and a row whose cached value is null or
        // empty is skipped by add.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.hw_board))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_ram), getTotalRAM());
            // The storage value is the rounded GB size with the colour suffix from color appended,
            // such as "32 GB" followed by "/" and a colour name.
            Utils.mPhoneInfo.put(getResources().getString(R.string.internal_store), getTotalInternalMemorySize() + color());
        }
        add("RAM");
        add(new InfoItem(getResources().getString(R.string.hw_ram), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_ram))));
        // Free RAM and free storage are read fresh on each call, not cached.
        add(new InfoItem(getResources().getString(R.string.Usage), showAvailableMemory()));
        add(getResources().getString(R.string.Storage));
        add(new InfoItem(getResources().getString(R.string.internal_store), Utils.mPhoneInfo.get(getResources().getString(R.string.internal_store))));
        add(new InfoItem(getResources().getString(R.string.Available), getAvailableInternalMemorySize()));
        // Battery header only; its rows are appended by battery_receiver.
        add(getResources().getString(R.string.Battery));
    }

    /**
     * Reads the back camera, then the front one, and turns each into a megapixel count from its
     * largest supported picture width and largest height, which may come from different sizes.
     */
    private void getCamInfo() {
        try {
            Camera camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_BACK);
            final Camera.Parameters params = camera.getParameters();
            List<Camera.Size> sizes = params.getSupportedPictureSizes();
            ArrayList<Integer> forWidth = new ArrayList<>();
            ArrayList<Integer> forHeight = new ArrayList<>();
            for (int i = 0; i < sizes.size(); i++) {
                final Camera.Size result = sizes.get(i);
                forWidth.add(result.width);
                forHeight.add(result.height);
                Log.e("PictureSize", "Supported Size: " + result.width + "height : " + result.height);
                System.out.println("BACK PictureSize Supported Size: " + result.width + "height : " + result.height);
            }
            if (forWidth.size() != 0 && forHeight.size() != 0) {
                System.out.println("Back max W :" + Collections.max(forWidth));
                System.out.println("Back max H :" + Collections.max(forHeight));
                System.out.println("Back Megapixel :" + (Collections.max(forWidth) * Collections.max(forHeight)) / 1024000);
                // Integer division and the + 1 run before the string concatenation: 4032 x 3024 =
                // 12192768, / 1024000 = 11, + 1 = 12, giving "12 Megapixel".
                backCameraInfo = ((Collections.max(forWidth) * Collections.max(forHeight)) / 1024000) + 1 + " Megapixel";
            }
            // Released before the front camera is opened, so only one camera is held at a time.
            camera.release();

            // The same lists are reused for the front camera; without clearing, the back sizes
            // would raise the front maximum.
            forWidth.clear();
            forHeight.clear();

            camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
            final Camera.Parameters params1 = camera.getParameters();
            List<Camera.Size> sizes1 = params1.getSupportedPictureSizes();
            for (int i = 0; i < sizes1.size(); i++) {
                final Camera.Size result = sizes1.get(i);
                forWidth.add(result.width);
                forHeight.add(result.height);
                Log.e("PictureSize", "Supported Size: " + result.width + "height : " + result.height);
                System.out.println("FRONT PictureSize Supported Size: " + result.width + "height : " + result.height);
            }
            if (forWidth.size() != 0 && forHeight.size() != 0) {
                System.out.println("FRONT max W :" + Collections.max(forWidth));
                System.out.println("FRONT max H :" + Collections.max(forHeight));
                System.out.println("FRONT Megapixel :" + (Collections.max(forWidth) * Collections.max(forHeight)) / 1024000);
                frontCameraInfo = ((Collections.max(forWidth) * Collections.max(forHeight)) / 1024000) + 1 + " Megapixel";
            }
            camera.release();
        } catch (Exception e) {
            // Any failure, such as a missing front camera, lands here; the section still shows if
            // the back text was already set, and the empty front row is then skipped by add.
            showCamera = !backCameraInfo.equals("");
            Log.e("infotag", e.toString());
        }
    }

    /**
     * Appends an item only if no equal item is already present (List.contains uses equals);
     * InfoItem rows whose getAddress() is null or empty are skipped, while new headers are always
     * kept.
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

    /**
     * Free space on the data partition: available blocks times block size, computed as a long byte
     * count and then formatted.
     */
    private String getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return formatSize(availableBlocks * blockSize);
    }

    /**
     * Divides by 1024 at most three times using integer division, so fractions are truncated and
     * the "#.##" pattern prints a whole number: 5368709120 bytes gives 5242880 KB, then 5120 MB,
     * then "5 GB".
     */
    private String formatSize(long size) {
        String suffix = null;
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        if (size >= 1024) {
            suffix = "KB";
            size /= 1024;
            if (size >= 1024) {
                suffix = "MB";
                size /= 1024;
                if (size >= 1024) {
                    suffix = "GB";
                    size /= 1024;
                }
            }
        }

        return twoDecimalForm.format(size).concat(" " + suffix);
    }

    private String showAvailableMemory() {
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) getActivity().getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(mi);
        // availMem is in bytes; dividing by 1048576 truncates to whole MB, so 1610612736 bytes
        // gives "1536 MB".
        long availableMegs = mi.availMem / 1048576L;
        return availableMegs + " MB";
    }

    /**
     * Parses the first line of /proc/meminfo, whose number is in kB, and uses the largest unit in
     * which the value is greater than 1.
     */
    public String getTotalRAM() {
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        String lastValue = "";
        RandomAccessFile reader = null;
        String load = null;

        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();
            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits found on the line.
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            double totRam = Double.parseDouble(value);
            double mb = totRam / 1024.0;
            double gb = totRam / 1048576.0;
            double tb = totRam / 1073741824.0;
            // The comparisons are strict: 3809264 kB / 1048576 = 3.63, below 1 TB but above 1 GB,
            // so the result is "3.63 GB".
            if (tb > 1) {
                lastValue = twoDecimalForm.format(tb).concat(" TB");
            } else if (gb > 1) {
                lastValue = twoDecimalForm.format(gb).concat(" GB");
            } else if (mb > 1) {
                lastValue = twoDecimalForm.format(mb).concat(" MB");
            } else {
                lastValue = twoDecimalForm.format(totRam).concat(" KB");
            }

        } catch (IOException ex) {
            ex.printStackTrace();

        }

        return lastValue;
    }


    /**
     * Divides the storage.mmc.size property by 10^9 and rounds, so 32000000000 gives "32 GB"; any
     * read or parse failure leaves an empty string.
     */
    public static String getTotalInternalMemorySize() {
        String value = "";
        try {
            value = (Math.round(Double.parseDouble(SystemProperties.get("storage.mmc.size")) / 1000000000)) + " GB";
        } catch (Exception e) {

        }
        return  value;
    }

    // Derives the device colour from the product code property
    public String color(){
        String color = SystemProperties.get("ril.product_code");
        String new_color;
        try {
            // Takes the three characters that end three before the end; a string shorter than six
            // characters, or a null one, throws here and the suffix is empty.
            new_color = color.substring(color.length()-6, color.length()-3);
        } catch (Exception e){
            return "";
        }
        Log.e("infotag","new_color= "+new_color);
        Log.e("color","color= "+color);
        // Only the middle character of that slice, five places from the end of the property, picks
        // the colour; any unlisted letter falls back to black.
        if (new_color.charAt(1) == 'W')
            return "/"+getResources().getString(R.string.color_white);
        else if (new_color.charAt(1) == 'B')
            return "/"+getResources().getString(R.string.color_black);
        else if (new_color.charAt(1) == 'D')
            return "/"+getResources().getString(R.string.color_Gold);
        else if (new_color.charAt(1) == 'P')
            return "/"+getResources().getString(R.string.color_pink);
        else
            return "/"+getResources().getString(R.string.color_black);
    }

    /**
     * Maps the health extra to a localized label; every other value, including the receiver's
     * default 0 and states such as cold, gives "Unknown".
     */
    private String getHealthString(int health) {
        String healthString = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = getActivity().getResources().getString(R.string.battery_status_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = getActivity().getResources().getString(R.string.battery_status_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = getActivity().getResources().getString(R.string.battery_status_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = getActivity().getResources().getString(R.string.battery_status_overvoltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = getActivity().getResources().getString(R.string.battery_status_failure);
                break;
            default:
                healthString = "Unknown";
                break;
        }
        return healthString;
    }

    /**
     * Only AC and USB have their own labels; every other value, including the -1 default and 0,
     * gets the battery_pw_pin label.
     */
    private String getPlugTypeString(int plugged) {
        String plugType = getActivity().getResources().getString(R.string.battery_pw_pin);
        switch (plugged) {
            case BatteryManager.BATTERY_PLUGGED_AC:
                plugType = getActivity().getResources().getString(R.string.battery_pw_sac);
                break;
            case BatteryManager.BATTERY_PLUGGED_USB:
                plugType = getActivity().getResources().getString(R.string.battery_pw_USB);
                break;
            default:
                plugType = getActivity().getResources().getString(R.string.battery_pw_pin);
                break;
        }
        return plugType;
    }

    /**
     * Rebuilds the battery rows on each battery broadcast; it reads fragment resources, so it
     * relies on being registered only between onResume and onPause.
     */
    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String LOG_TAG="info.tag ";
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0); // tenths of a degree Celsius
            int level = 0;
            Log.e(LOG_TAG, "scale  = " + scale);
            Log.e(LOG_TAG, "rawlevel  = " + rawlevel);
            if (rawlevel >= 0 && scale > 0) {
                // Percentage by integer division: rawlevel 150 with scale 200 gives 75; a missing
                // level or scale leaves 0.
                level = rawlevel * 100 / scale;
            }

            // Drop the previous battery rows so they are rebuilt with fresh values
            if (listBatteryInfo.size() != 0) {
                // removeAll matches by equals, so the old rows leave listInfo before the new set
                // is appended at its end.
                listInfo.removeAll(listBatteryInfo);
                listBatteryInfo.clear();
            }


            if (listBatteryInfo.size() == 0) {
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_Health), getHealthString(health)));
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_Level), level + " %"));
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_power), getPlugTypeString(plugged)));
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_Technology), technology));
                // A reading of 312 gives "31.2 °C".
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_temp), temperature * 1.0 / 10 + " °C"));
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_vol), voltage + " mV"));
                // getBatteryCapacity uses reflection and runs again below for the cache; when the
                // lookup fails the row reads "0 mAh".
                listBatteryInfo.add(new InfoItem(getResources().getString(R.string.battery_capacity), ((int) getBatteryCapacity()) + " mAh"));

                // Technology, voltage and capacity are cached only while the technology key is
                // absent, so later voltage readings never update the cache.
                if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.battery_Technology))) {
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_Technology), technology);
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_vol), voltage + " mV");
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_capacity), ((int) getBatteryCapacity()) + " mAh");
                }
                // Added directly, not through add, so a row with a null technology value is still
                // kept.
                listInfo.addAll(listBatteryInfo);
                if (mInfoAdapter != null)
                    mInfoAdapter.notifyDataSetChanged();
            }
        }
    };

    // Reads the design capacity through the hidden PowerProfile class
    public double getBatteryCapacity() {
        // If the constructor lookup fails this stays null, the invoke below then throws and is
        // caught, and 0 is returned.
        Object mPowerProfile = null;
        double batteryCapacity = 0;
        try {
            mPowerProfile = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class)
                    .newInstance(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // getAveragePower yields a double, which invoke boxes and the cast unboxes.
            batteryCapacity = (Double) Class.forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile, "battery.capacity");
        } catch (Exception e) {
            Log.e("info.tag", e.toString());
            e.printStackTrace();
        }
        return batteryCapacity;
    }


}
