/*
 * Builds an animated expandable list of device details in six groups: general, CSC, firmware,
 * hardware, personal and battery. onCreateView creates the groups and hands them to the adapter.
 * It then fills the first four through setupDataList, the personal group once phone-state
 * permission is held, and the battery group from a battery-change receiver that onDestroyView
 * unregisters. Values come from Build fields, system properties and files under /sys, /proc and
 * /efs. Most are stored in the shared Utils.mPhoneInfo map the first time they are read, so later
 * views reuse them, while each group still gets fresh rows on every build.
 */
package how.is.my.phone;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The group fields are reassigned on every onCreateView and are read by the fill methods and the
 * receiver, so none of those may run before onCreateView has set them.
 */
public class PhoneInfoFragment extends Fragment {

    /**
     * Tags the READ_PHONE_STATE request so that onRequestPermissionsResult can pick its answer out
     * from any other request code.
     */
    private static final int READ_PHONE_PERMISSION_REQUEST = 10;
    private AnimatedExpandableListView listView;
    private ExampleAdapter adapter;
    private GroupItem gc_gen, gc_csc, gc_firmware, gc_hardware, gc_personel, gc_battery;
    /**
     * Written by getScreenResolution and read right after by getGeneralInformation; until then
     * they hold "" and 0.
     */
    String screen_resolution = "";
    double screen_size = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.phone_info, null);
        List<GroupItem> items = new ArrayList<GroupItem>();
        gc_gen = new GroupItem(getResources().getString(R.string.group_general));
        gc_csc = new GroupItem(getResources().getString(R.string.group_csc));
        gc_firmware = new GroupItem(getResources().getString(R.string.group_firmware));
        gc_hardware = new GroupItem(getResources().getString(R.string.group_hardware));
        gc_personel = new GroupItem(getResources().getString(R.string.group_personal));
        gc_battery = new GroupItem(getResources().getString(R.string.group_battery));
        items.add(gc_gen);
        items.add(gc_csc);
        items.add(gc_firmware);
        items.add(gc_hardware);
        items.add(gc_personel);
        items.add(gc_battery);
        adapter = new ExampleAdapter(getActivity().getBaseContext());
        adapter.setData(items);
        listView = v.findViewById(R.id.listView);
        listView.setAdapter(adapter);
        // ACTION_BATTERY_CHANGED is sticky, so the receiver fires right away with the last known
        // state and fills the battery group without waiting for a change. Paired with the
        // unregister in onDestroyView.
        getActivity().registerReceiver(this.battery_receiver,new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // Below M, permissions are granted at install time, so getPersonalInformation can run at
        // once. From M on, READ_PHONE_STATE must be granted at runtime before getImei calls
        // getDeviceId.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // When a request is made, the personal group stays empty here and is left for
                // onRequestPermissionsResult to fill on a grant.
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.READ_PHONE_STATE}, READ_PHONE_PERMISSION_REQUEST);
            } else {
                getPersonalInformation();
            }
        } else {
            getPersonalInformation();
        }
        // Runs whatever the permission state is, since these four groups read nothing that needs a
        // runtime permission.
        setupDataList();
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                if (listView.isGroupExpanded(groupPosition)) {
                    listView.collapseGroupWithAnimation(groupPosition);
                } else {
                    listView.expandGroupWithAnimation(groupPosition);
                }
                // Returning true marks the click as handled, so the list does not also run its own
                // non-animated toggle on top of the animated one.
                return true;
            }
        });
        return v;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the register in onCreateView. Every new view registers again, so without this
        // the receiver would stay registered and keep writing into groups of a view that is gone.
        getActivity().unregisterReceiver(this.battery_receiver);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case READ_PHONE_PERMISSION_REQUEST:
                // grantResults can be empty when the request is interrupted, hence the length
                // check before index 0 is read.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    getPersonalInformation();
                } else {
                    Toast.makeText(getActivity().getBaseContext(), "Permission deni ", Toast.LENGTH_SHORT).show();
                }

                break;

            default:
                break;
        }
    }

    /**
     * Fills the four groups that need no permission, then refreshes the adapter once for all of
     * them.
     */
    private void setupDataList() {

        getGeneralInformation();
        getCSCInformation();
        getFirmWareInfo();
        getHardWareInformation();
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private void getGeneralInformation() {

        // Must run before the puts below, because they read screen_resolution and screen_size. It
        // runs even when the values are already cached.
        getScreenResolution();
        // The manufacturer key acts as a marker: if it is present, all nine general values are
        // taken from the cache and only the rows are rebuilt.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.manufacturer))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.manufacturer), Build.MANUFACTURER);
            Utils.mPhoneInfo.put(getResources().getString(R.string.phone_model), Build.MODEL);
            Utils.mPhoneInfo.put(getResources().getString(R.string.product_name), Build.PRODUCT);
            Utils.mPhoneInfo.put(getResources().getString(R.string.knox_warranty), checkKnox());
            Utils.mPhoneInfo.put(getResources().getString(R.string.phone_old), getManufacturingDate());
            Utils.mPhoneInfo.put(getResources().getString(R.string.phone_country), getCountry());
            // Joins the size and the colour suffix, e.g. "32 GB" followed by "/" and the white
            // string; either half can be "".
            Utils.mPhoneInfo.put(getResources().getString(R.string.internal_store), getTotalInternalMemorySize() + color());
            Utils.mPhoneInfo.put(getResources().getString(R.string.phone_screen), screen_resolution + " pixels");
            Utils.mPhoneInfo.put(getResources().getString(R.string.phone_size), screen_size + " inches");
        }
        // Rows are read back from the map, so on later builds they show the cached values rather
        // than fresh reads.
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.manufacturer), Utils.mPhoneInfo.get(getResources().getString(R.string.manufacturer))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.phone_model), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_model))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.product_name), Utils.mPhoneInfo.get(getResources().getString(R.string.product_name))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.knox_warranty), Utils.mPhoneInfo.get(getResources().getString(R.string.knox_warranty))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.phone_old), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_old))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.phone_country), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_country))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.internal_store), Utils.mPhoneInfo.get(getResources().getString(R.string.internal_store))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.phone_screen), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_screen))));
        gc_gen.items.add(new ChildItem(getResources().getString(R.string.phone_size), Utils.mPhoneInfo.get(getResources().getString(R.string.phone_size))));
    }

    private String getCountry() {

        // The two characters at index 1 and 2 of this product code select the made_* string, e.g.
        // "x21..." gives "21" and the made_korea string.
        String model = SystemProperties.get("ril.product_code");
        String code = "";
        // A code shorter than three characters makes substring throw; the empty catch then leaves
        // code as "".
        try {
            String s_coded = model.substring(1, 3);
            String s = "";
            if (s_coded.equals("21")) {
                s = getActivity().getResources().getString(R.string.made_korea);
            } else if (s_coded.equals("28")) {
                s = getActivity().getResources().getString(R.string.made_china);
            } else if (s_coded.equals("52")) {
                s = getActivity().getResources().getString(R.string.made_china);
            } else if (s_coded.equals("58")) {

                s = getActivity().getResources().getString(R.string.made_vietnam);
            } else if (s_coded.equals("51")) {

                s = getActivity().getResources().getString(R.string.made_vietnam);
            } else {
                // Any pair not matched above, not only "58" and "51", ends in this branch.
                s = getActivity().getResources().getString(R.string.made_vietnam);
            }
            code = s;
        } catch (Exception e) {

        }

        return code;
    }

    /**
     * Computes the diagonal in inches from pixel counts and dpi. For example, 1080 px at 420 xdpi
     * is 2.571 in and 1920 px at 420 ydpi is 4.571 in; sqrt(6.612 + 20.898) = 5.245, which is
     * shown as 5.2.
     */
    private void getScreenResolution() {
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        // widthPixels is an int but xdpi is a float, so the division keeps its fraction instead of
        // truncating.
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        // Rounds to one decimal: times 10, Math.round, then divide by 10.0 so the result stays a
        // double.
        screen_size = Math.round(Math.sqrt(x + y) * 10) / 10.0;
        // The resolution string comes from Display.getSize, a separate query from the
        // DisplayMetrics used for the size.
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        screen_resolution = width + " x " + height;

    }

    private String getManufacturingDate() {
        String date = SystemProperties.get("ril.rfcal_date");
        // An empty property is returned as "", and a value that already holds a dot is also
        // returned unchanged.
        if (!date.equals("")) {
            if (!date.contains(".") && date.length() > 7) {
                // A value with no dot is split 4-2-2 from its first eight characters, e.g.
                // "20170315" becomes "2017.03.15". A shorter value is returned unchanged.
                date = date.substring(0, 4) + "." + date.substring(4, 6) + "." + date.substring(6, 8);
            }
        }
        return date;
    }

    /**
     * Only the exact value "0" yields the knock_warranty_true string; any other value, including
     * "", yields the false string.
     */
    private String checkKnox() {
        String result = "";
        String rooted = SystemProperties.get("ro.boot.warranty_bit");
        if (rooted.equals("0")) {
            result = getActivity().getResources().getString(R.string.knock_warranty_true);
        } else {
            result = getActivity().getResources().getString(R.string.knock_warranty_false);
        }
        return result;
    }

    private void getCSCInformation() {
        // The csc_version key marks whether the three CSC values are already cached.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.csc_version))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_version), SystemProperties.get("ril.official_cscver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_active), SystemProperties.get("ro.csc.sales_code"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_country), SystemProperties.get("ro.csc.country_code"));
        }
        gc_csc.items.add(new ChildItem(getResources().getString(R.string.csc_version), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_version))));
        // This row is read from the file on every build and never cached. It is added only when
        // non-blank, and it sits between the version and active rows.
        String orginal = SystemProperties.readOneLine("/efs/imei/mps_code.dat");
        if (!orginal.trim().equals("")) {
            gc_csc.items.add(new ChildItem(getResources().getString(R.string.csc_original), orginal));
        }
        gc_csc.items.add(new ChildItem(getResources().getString(R.string.csc_active), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_active))));
        gc_csc.items.add(new ChildItem(getResources().getString(R.string.csc_country), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_country))));

    }

    private void getFirmWareInfo() {
        // The fw_checkroot key marks the cache, so the root check and the six property reads run
        // only when it is absent.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.fw_checkroot))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_checkroot), RootShell.isRootAvailable() ? getActivity().getResources().getString(R.string.truem) : getActivity().getResources().getString(R.string.falsem));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_android_version), android.os.Build.VERSION.RELEASE);
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_bootloader), SystemProperties.get("ro.bootloader"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_pda), SystemProperties.get("ro.build.PDA"));
            // Reads the same property as csc_version, so the CSC and firmware groups show the same
            // string.
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_csc), SystemProperties.get("ril.official_cscver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_baseband), SystemProperties.get("gsm.version.baseband"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_builddate), SystemProperties.get("ro.build.date"));
        }
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_checkroot), "" + Utils.mPhoneInfo.get(getResources().getString(R.string.fw_checkroot))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_android_version), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_android_version))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_bootloader), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_bootloader))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_pda), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_pda))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_csc), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_csc))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_baseband), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_baseband))));
        gc_firmware.items.add(new ChildItem(getResources().getString(R.string.fw_builddate), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_builddate))));
    }

    private void getHardWareInformation() {
        // The hw_board key marks the cache, so RAM, core count and frequency are read from files
        // only on the first fill.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.hw_board))) {
            // Two properties joined by "/"; an empty side gives forms such as "x/" or "/y".
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_board), SystemProperties.get("ro.hardware") + "/" + SystemProperties.get("ro.product.board"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_platform), SystemProperties.get("ro.board.platform") + "/" + SystemProperties.get("ro.chipname"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_modemboard), SystemProperties.get("ril.modem.board"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_reversion), SystemProperties.get("ril.hw_ver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_ram), getTotalRAM());
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_cpucore), getCPUCount());
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_cpufreq), getGHZ());
        }
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_board), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_board))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_platform), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_platform))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_modemboard), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_modemboard))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_reversion), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_reversion))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_ram), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_ram))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_cpucore), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpucore))));
        gc_hardware.items.add(new ChildItem(getResources().getString(R.string.hw_cpufreq), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpufreq))));
    }

    /**
     * cpuinfo_max_freq holds kHz. Dividing by 10, rounding, then dividing by 100 gives MHz with
     * two decimals, e.g. 1401600 gives 140160 and then "1401.6 MHZ".
     */
    private String getGHZ() {
        String ghz = "";
        String cpu_max_freq = SystemProperties.readOneLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        // A blank read leaves the result as "", so the row shows empty.
        if (!cpu_max_freq.trim().equals(""))
            ghz = (Math.round(Integer.parseInt(cpu_max_freq) * 1.0 / 10) * 1.0 / 100) + " MHZ";
        return ghz;
    }

    private String getCPUCount() {
        // The present file lists the CPU ids as a range such as "0-7".
        String cpu_total = SystemProperties.readOneLine("/sys/devices/system/cpu/present");
        String cpu = "";
        // Maps the present-CPU range "0-N" to N+1, e.g. "0-5" gives "6". Any other form reports
        // "16".
        if (cpu_total.equals("0"))
            cpu = "1";
        else if (cpu_total.equals("0-1")) {
            cpu = "2";
        } else if (cpu_total.equals("0-3")) {
            cpu = "4";
        } else if (cpu_total.equals("0-7")) {
            cpu = "8";
        } else if (cpu_total.matches("0-\\d+")) {
            // Covers ranges beyond the listed ones, e.g. "0-11" gives substring "11" and then
            // "12". A list form such as "0,2-3" does not match the pattern.
            cpu = String.valueOf(Integer.parseInt(cpu_total.substring(2)) + 1);
        } else {
            cpu = "16";
        }
        return cpu;
    }

    /**
     * PowerProfile has no public API, so its constructor and getAveragePower are reached by
     * reflection. The value read for "battery.capacity" is the design capacity in mAh. On any
     * failure the method returns 0, which the receiver shows as "0 mAh".
     */
    public double getBatteryCapacity() {
        Object mPowerProfile_ = null;
        double batteryCapacity = 0;
        try {

            mPowerProfile_ = Class.forName("com.android.internal.os.PowerProfile")
                    .getConstructor(Context.class).newInstance(getActivity());

        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // If the constructor step failed, the instance is null, invoke on this instance method
            // throws, and the catch keeps batteryCapacity at 0.
            batteryCapacity = (double) Class
                    .forName("com.android.internal.os.PowerProfile")
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            Log.e("jdoe.dev", e.toString());
            e.printStackTrace();
        }
        return batteryCapacity;
    }

    /**
     * Rebuilds the seven battery rows on each ACTION_BATTERY_CHANGED broadcast and then refreshes
     * the adapter.
     */
    private BroadcastReceiver battery_receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String technology = intent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
            // The -1 default falls through to the pin string in getPlugTypeString.
            int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);

            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int rawlevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int temperature = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int level = 0;
            Log.e("jdoe.dev ", "scale  = " + scale);
            Log.e("jdoe.dev ", "rawlevel  = " + rawlevel);
            // Guards against absent extras (-1) and a zero scale. The integer division truncates:
            // raw 57 with scale 100 gives 57, and raw 3 with scale 5 gives 60.
            if (rawlevel >= 0 && scale > 0) {
                level = (rawlevel * 100) / scale;
            }
            // Clears the previous rows so that each broadcast replaces the seven rows instead of
            // appending to them.
            if (gc_battery.items.size() > 0)
                gc_battery.items.removeAll(gc_battery.items);

            if (gc_battery.items.size() == 0) {
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_Health), getHealthString(health)));
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_Level), level + " %"));
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_power), getPlugTypeString(plugged)));
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_Technology), technology));
                // The extra is in tenths of a degree, so 312 becomes 31.2 °C.
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_temp), (temperature * 1.0 / 10) + " °C"));
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_vol), voltage + " mV"));
                gc_battery.items.add(new ChildItem(getResources().getString(R.string.battery_capacity), (int) getBatteryCapacity() + " mAh"));
                // The battery_Technology key acts as the marker: technology, voltage and capacity
                // reach the map only from the first broadcast, while the rows above change on
                // every broadcast.
                if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.battery_Technology))) {
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_Technology), technology);
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_vol), voltage + " mV");
                    Utils.mPhoneInfo.put(getResources().getString(R.string.battery_capacity), (int) getBatteryCapacity() + " mAh");
                }
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Reads the first line of the file as a long and divides it by 1000 when the flag is set. It
     * returns null when the file can't be read, is empty, or isn't numeric.
     */
    public Long getValue(File _f, boolean _convertToMillis) {
        String text = null;
        try {
            FileInputStream fs = new FileInputStream(_f);
            InputStreamReader sr = new InputStreamReader(fs);
            BufferedReader br = new BufferedReader(sr);
            text = br.readLine();
            br.close();
            sr.close();
            fs.close();
        } catch (Exception ex) {
            Log.e("CurrentWidget", ex.getMessage());
            ex.printStackTrace();
        }
        Long value = null;
        if (text != null) {
            try {
                value = Long.parseLong(text);
            } catch (NumberFormatException ex) {
                Log.e("CurrentWidget", ex.getMessage());
                value = null;
            }
            // Integer division truncates, e.g. 1500000 gives 1500 and 1999 gives 1.
            if (_convertToMillis) {
                if (value != null) {
                    value = value / 1000;
                }
            }
        }
        return value;
    }

    /**
     * Every value other than AC or USB gives the pin string, including 0 for unplugged and the -1
     * default.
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
        }
        return plugType;
    }

    /**
     * Health values not listed, such as cold or unknown, yield the literal "Unknown" instead of a
     * resource string.
     */
    private String getHealthString(int health) {
        String healthString = "Unknown";
        switch (health) {
            case BatteryManager.BATTERY_HEALTH_DEAD:
                healthString = getActivity().getResources().getString(R.string.battery_status_dead);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                healthString = getActivity().getResources().getString(R.string.battery_status_good);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                healthString = getActivity().getResources().getString(R.string.battery_status_overheat);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                healthString = getActivity().getResources().getString(R.string.battery_status_overvoltage);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                healthString = getActivity().getResources().getString(R.string.battery_status_failure);
                break;
        }
        return healthString;
    }

    /**
     * The first line of /proc/meminfo is MemTotal in kB, so totRam is a kB count.
     */
    public String getTotalRAM() {

        RandomAccessFile reader = null;
        String load = null;
        String lastValue = "";
        DecimalFormat twoDecimalForm = new DecimalFormat("#.##");
        double totRam = 0;
        try {
            reader = new RandomAccessFile("/proc/meminfo", "r");
            load = reader.readLine();

            // Get the Number value from the string
            Pattern p = Pattern.compile("(\\d+)");
            Matcher m = p.matcher(load);
            String value = "";
            // Keeps the last run of digits on the line, which is the number before "kB".
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            totRam = Double.parseDouble(value);
            // Each step divides by another 1024, and the largest unit whose value exceeds 1 wins.
            // For example, 3784324 kB gives 3.61 GB. "#.##" drops trailing zeros, so 2097152 kB
            // gives "2 GB".
            double mb = totRam / 1024.0;
            double gb = totRam / 1048576.0;
            double tb = totRam / 1073741824.0;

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
     * Must run only with READ_PHONE_STATE held, because getImei calls getDeviceId. It may run
     * after setupDataList's refresh, via the permission result, so it refreshes the adapter
     * itself.
     */
    private void getPersonalInformation() {
        gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_imei), getImei()));
        gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_android_serial_number), SystemProperties.get("ro.serialno")));
        // The second serial row uses the file's line and falls back to the ril.serialnumber
        // property when that line is empty; the file is read a second time to use its value.
        gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_samsung_serial_number), SystemProperties.readOneLine("/efs/FactoryApp/serial_no").equals("") ? SystemProperties.get("ril.serialnumber") : SystemProperties.readOneLine("/efs/FactoryApp/serial_no")));
        // The three counter rows are optional and are added only when their file yields a
        // non-empty line.
        String spen_count = SystemProperties.readOneLine("/efs/FactoryApp/epen_count");
        if (!spen_count.equals("")) {
            gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_spen_connect_count), spen_count));
        }
        String earjack_count = SystemProperties.readOneLine("/efs/FactoryApp/earjack_count");
        if (!earjack_count.equals("")) {
            gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_headset_connect_count), earjack_count));
        }
        String batt_cable_count = SystemProperties.readOneLine("/efs/FactoryApp/batt_cable_count");
        if (!batt_cable_count.equals("")) {
            gc_personel.items.add(new ChildItem(getResources().getString(R.string.ps_charger_connect_count), batt_cable_count));
        }
        if (adapter != null)
            adapter.notifyDataSetChanged();
    }

    private String getImei() {

        TelephonyManager tm = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // getDeviceId needs READ_PHONE_STATE and can return null when no id is available.
        String device_id = tm.getDeviceId();
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the id under Utils.IMEI, replacing any earlier value. commit writes synchronously
        // before the id is returned.
        editor.putString(Utils.IMEI, device_id);
        editor.commit();
        return device_id;

    }

    /**
     * storage.mmc.size is a byte count divided by 1E9, in decimal gigabytes, then rounded; for
     * example, 31268536320 gives 31.27 and then "31 GB". An empty or non-numeric property is
     * caught and yields "".
     */
    public static String getTotalInternalMemorySize() {
        String readable = "";

        try {
            String mmc_size = SystemProperties.get("storage.mmc.size");
            long size = Math.round(Double.parseDouble(mmc_size) / 1E9);
            readable = size + " GB";
        } catch (Exception e) {

        }
        return readable;
    }

    public String color() {
        String s = "";
        String new_color;
        String color = SystemProperties.get("ril.product_code");
        try {
            // the colour code sits in the three characters before the last three
            new_color = color.substring(color.length() - 6, color.length() - 3);
        } catch (Exception e) {
            // A code shorter than six characters makes substring throw, so the result is no
            // suffix.
            return s;
        }
        Log.e("jdoedev", "new_color= " + new_color);
        Log.e("color", "color= " + color);
        // The middle letter of the three-character window picks the suffix. For a ten-character
        // code, the window covers index 4 to 6 and index 5 is tested. W, B, D and P each give "/"
        // plus a colour string; any other letter gives "".
        if (new_color.charAt(1) == 'W')
            s = "/" + getResources().getString(R.string.color_white);
        else if (new_color.charAt(1) == 'B') {
            s = "/" + getResources().getString(R.string.color_black);
        } else if (new_color.charAt(1) == 'D') {
            s = "/" + getResources().getString(R.string.color_Gold);
        } else if (new_color.charAt(1) == 'P') {
            s = "/" + getResources().getString(R.string.color_pink);
        }

        return s;

    }
}
