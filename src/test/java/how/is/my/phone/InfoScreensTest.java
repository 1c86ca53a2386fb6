/*
 * Robolectric tests that reach each information screen through the real launcher and menu, then
 * check the labels and values shown. Before each test the phone is set up through overridden
 * system properties, a shadow telephony IMEI and a sticky battery broadcast. Values are read back
 * through the overview's ExampleAdapter groups with value, or through rows, which flattens a list
 * screen's adapter into a label-to-value map. Battery tests send further broadcasts and idle the
 * main looper, and the screens' receivers must then update the very group or list the test already
 * holds.
 */
package how.is.my.phone;

import static how.is.my.phone.MainActivityTest.grant;
import static how.is.my.phone.MainActivityTest.open;
import static how.is.my.phone.MainActivityTest.overview;
import static how.is.my.phone.MainActivityTest.shown;
import static how.is.my.phone.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import how.is.my.phone.frgment.InfoItem;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InfoScreensTest {
    /**
     * Expected back in the IMEI rows after a READ_PHONE_STATE grant and in the stored preference.
     */
    private static final String IMEI = "356938035643809";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void phone() {
        // Cleared first so that nothing read in an earlier test is shown in place of the
        // properties overridden below.
        Utils.mPhoneInfo.clear();
        ShadowSystemProperties.override("ril.product_code", "S21G9ZWAXEF");
        ShadowSystemProperties.override("ril.rfcal_date", "20170315");
        ShadowSystemProperties.override("ro.boot.warranty_bit", "0");
        ShadowSystemProperties.override("storage.mmc.size", "63998000000");
        ShadowSystemProperties.override("ril.official_cscver", "G950FOXM1AQE1");
        ShadowSystemProperties.override("ro.csc.sales_code", "XEF");
        // This empty property and the two below back the checks that a screen leaves out rows that
        // have no value.
        ShadowSystemProperties.override("ro.csc.country_code", "");
        ShadowSystemProperties.override("ro.bootloader", "G950FXXU1AQE5");
        ShadowSystemProperties.override("ro.build.PDA", "");
        ShadowSystemProperties.override("ro.hardware", "samsungexynos8895");
        ShadowSystemProperties.override("ro.product.board", "universal8895");
        ShadowSystemProperties.override("ril.modem.board", "");
        ShadowSystemProperties.override("ril.hw_ver", "REV0.4");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Sent sticky, so a receiver that a screen registers later still gets this state at once.
        // Level 45 of scale 50 is expected as 90 %, and temperature 312, in tenths of a degree, as
        // 31.2 °C.
        app.sendStickyBroadcast(battery(BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_USB));
    }

    private static Intent battery(int health, int plugged) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50)
                .putExtra(BatteryManager.EXTRA_HEALTH, health).putExtra(BatteryManager.EXTRA_PLUGGED, plugged)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, 312).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    /**
     * Not sticky, so only receivers already registered get it. Idling the main looper delivers it
     * before the next assertion.
     */
    private void broadcast(int health, int plugged) {
        app.sendBroadcast(battery(health, plugged));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the hint of the first child with that title, or null when the group has none, so a
     * missing row fails an equality check instead of throwing.
     */
    private static String value(GroupItem group, String title) {
        for (ChildItem item : group.items) {
            if (item.title.equals(title)) {
                return item.hint;
            }
        }
        return null;
    }

    /**
     * The rows of an information screen, label to value, and its headers under their own text.
     */
    private static Map<String, String> rows(Fragment screen) {
        ListAdapter adapter = ((ListView) screen.getView().findViewById(R.id.listView)).getAdapter();
        Map<String, String> rows = new HashMap<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof InfoItem) {
                rows.put(((InfoItem) item).getName(), ((InfoItem) item).getAddress());
            } else {
                // Anything that is not an InfoItem is taken as a String header. A repeated label
                // keeps only its last value.
                rows.put((String) item, "header");
            }
        }
        return rows;
    }

    @Test
    public void theOverviewShowsThePropertiesOpensItsGroupsAndReplacesTheBatteryRows() throws Exception {
        MainActivity activity = start();
        ExampleAdapter adapter = overview(activity);
        // Group order is General, CSC, Firmware, Hardware, Personal, Battery. The date 20170315 is
        // expected as 2017.03.15, and 63998000000 bytes as 64 GB followed by the colour the
        // product code gives.
        GroupItem general = adapter.getGroup(0);
        assertEquals("Intact", value(general, "Warranty bit"));
        assertEquals("2017.03.15", value(general, "Manufacturing date"));
        assertEquals("Korea", value(general, "Made in"));
        assertEquals("64 GB/White", value(general, "Internal storage"));
        assertEquals("G950FOXM1AQE1", value(adapter.getGroup(1), "CSC version"));
        assertEquals("XEF", value(adapter.getGroup(1), "Active CSC"));
        assertEquals("G950FXXU1AQE5", value(adapter.getGroup(2), "Bootloader"));
        // Board joins ro.hardware and ro.product.board with a slash.
        assertEquals("samsungexynos8895/universal8895", value(adapter.getGroup(3), "Board"));
        assertEquals("REV0.4", value(adapter.getGroup(3), "Hardware revision"));

        ExpandableListView list = shown(activity).getView().findViewById(R.id.listView);
        // Clicking group row 0 toggles it: the first click expands the group and the second
        // collapses it.
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertTrue(list.isGroupExpanded(0));
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertFalse(list.isGroupExpanded(0));

        GroupItem battery = adapter.getGroup(5);
        assertEquals("90 %", value(battery, "Level"));
        assertEquals("31.2 °C", value(battery, "Temperature"));
        assertEquals("USB", value(battery, "Power source"));
        broadcast(BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_PLUGGED_AC);
        // Still 7 rows after a second broadcast means the rows were replaced inside the same
        // GroupItem, not appended to it.
        assertEquals(7, battery.items.size());
        assertEquals("Overheat", value(battery, "Health"));
        assertEquals("AC charger", value(battery, "Power source"));
    }

    @Test
    public void theOverviewKeepsUpdatingTheBatteryAfterTheAppIsLeftAndReturnedTo() throws Exception {
        // setup creates, starts and resumes the activity. The round trip that follows is the
        // sequence a user produces by leaving the app and coming back.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.pause().stop().restart().start().resume();
        broadcast(BatteryManager.BATTERY_HEALTH_OVERHEAT, BatteryManager.BATTERY_PLUGGED_AC);
        // The update must reach the overview through whatever receiver is live after the restart.
        assertEquals("Overheat", value(overview(controller.get()).getGroup(5), "Health"));
        controller.pause().stop();
    }

    @Test
    public void aSevenCharacterUndottedDateIsShownAsItIs() throws Exception {
        // Seven characters instead of the eight set in phone(). The overview and the device screen
        // must show it unchanged, and the refurbishment screen shows no age.
        ShadowSystemProperties.override("ril.rfcal_date", "2017031");
        MainActivity activity = start();
        assertEquals("2017031", value(overview(activity).getGroup(0), "Manufacturing date"));
        // Cleared so the device screen reads the property again instead of a value kept from the
        // overview.
        Utils.mPhoneInfo.clear();
        assertEquals("2017031", rows(open(activity, 5)).get("Manufacturing date"));
        Fragment refurbishment = open(activity, 1);
        assertEquals("", ((TextView) refurbishment.getView().findViewById(R.id.txt_phone_years)).getText().toString());
    }

    @Test
    public void aDeniedPhoneStateShowsTheToastAndLeavesPersonalEmpty() throws Exception {
        MainActivity activity = start();
        // Request code 10 with a denial, as the system would answer it. The Personal group must
        // stay at zero rows.
        activity.onRequestPermissionsResult(10, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission deni ", ShadowToast.getTextOfLatestToast());
        assertEquals(0, overview(activity).getGroup(4).items.size());
    }

    @Test
    public void theOtherAppsScreenOpens() throws Exception {
        // Menu index 3 is the other-apps screen. isResumed shows that its transaction ran and its
        // lifecycle reached resume.
        Fragment screen = open(start(), 3);
        assertEquals(OtherAppFragment.class, screen.getClass());
        assertTrue(screen.isResumed());
    }

    @Test
    public void theGeneralScreenShowsCamerasMemoryStorageAndBattery() throws Exception {
        // 4032x3024 is 12,192,768 pixels and 2592x1944 is 5,038,848, expected as 12 and 5
        // Megapixel.
        pictureSizes(Camera.CameraInfo.CAMERA_FACING_BACK, "4032x3024,1920x1080");
        pictureSizes(Camera.CameraInfo.CAMERA_FACING_FRONT, "2592x1944,640x480");
        // 786432 free and available blocks at the shadow's 4096-byte block size are 3,221,225,472
        // bytes, expected as 3 GB.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 2000000, 786432, 786432);
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 1610612736 bytes is 1.5 × 1073741824, expected as 1536 MB.
        memory.availMem = 1610612736L;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        MainActivity activity = start();
        Fragment screen = open(activity, 4);
        // There are no camera rows until the CAMERA permission is granted.
        assertNull(rows(screen).get("Back camera"));

        grant(activity, Manifest.permission.CAMERA);
        // Read again from the same fragment, whose list the grant must have refilled.
        Map<String, String> rows = rows(screen);
        assertEquals("12 Megapixel", rows.get("Back camera"));
        assertEquals("5 Megapixel", rows.get("Front camera"));
        // Total RAM is not set up here, so only its form is checked.
        assertTrue(rows.get("RAM").matches("[\\d.]+ [KMGT]B"));
        assertEquals("1536 MB", rows.get("Free RAM"));
        // These rows reuse the product code, the size property and the battery broadcast set in
        // phone().
        assertEquals("64 GB/White", rows.get("Internal storage"));
        assertEquals("3 GB", rows.get("Free storage"));
        assertEquals("Good", rows.get("Health"));
        assertEquals("90 %", rows.get("Level"));
        assertEquals("31.2 °C", rows.get("Temperature"));
        assertEquals("USB", rows.get("Power source"));
    }

    /**
     * Stores the size list in that camera's parameters, then releases the camera so the screen can
     * open it again.
     */
    private static void pictureSizes(int camera, String sizes) {
        Camera opened = Camera.open(camera);
        Camera.Parameters parameters = opened.getParameters();
        parameters.set("picture-size-values", sizes);
        opened.setParameters(parameters);
        opened.release();
    }

    @Test
    public void theDeviceScreenShowsIdentityAfterTheGrantAndStoresTheImei() throws Exception {
        MainActivity activity = start();
        Fragment screen = open(activity, 5);
        // There is no IMEI row before READ_PHONE_STATE is granted.
        assertNull(rows(screen).get("IMEI"));

        grant(activity, Manifest.permission.READ_PHONE_STATE);
        Map<String, String> rows = rows(screen);
        assertEquals(IMEI, rows.get("IMEI"));
        // The grant also writes the IMEI to the check_phone preferences under imei.
        // PhoneChecksTest writes that key itself to steer the refurbishment check.
        assertEquals(IMEI, app.getSharedPreferences("check_phone", Context.MODE_PRIVATE).getString("imei", null));
        assertEquals("2017.03.15", rows.get("Manufacturing date"));
        assertEquals("Korea", rows.get("Made in"));
        assertEquals("64 GB/White", rows.get("Internal storage"));
        assertEquals("Intact", rows.get("Warranty bit"));
    }

    @Test
    public void theCscScreenShowsItsPropertiesAndNoEmptyRow() throws Exception {
        // With ro.csc.country_code empty, the CSC country row is dropped, and no Original CSC row
        // appears either.
        Map<String, String> rows = rows(open(start(), 6));
        assertEquals("G950FOXM1AQE1", rows.get("CSC version"));
        assertEquals("XEF", rows.get("Active CSC"));
        assertFalse(rows.containsKey("CSC country"));
        assertFalse(rows.containsKey("Original CSC"));
    }

    @Test
    public void theFirmwareScreenShowsItsPropertiesAndNoEmptyRow() throws Exception {
        Map<String, String> rows = rows(open(start(), 7));
        assertEquals("G950FXXU1AQE5", rows.get("Bootloader"));
        // The CSC row repeats ril.official_cscver. The empty ro.build.PDA leaves out the PDA row,
        // checked below.
        assertEquals("G950FOXM1AQE1", rows.get("CSC"));
        assertEquals(Build.VERSION.RELEASE, rows.get("Android version"));
        // Root is not set up here, so either answer is accepted.
        assertTrue(rows.get("Rooted").matches("Yes|No"));
        assertFalse(rows.containsKey("PDA"));
    }

    @Test
    public void theHardwareScreenShowsItsPropertiesAndNoEmptyRow() throws Exception {
        Map<String, String> rows = rows(open(start(), 8));
        assertEquals("samsungexynos8895/universal8895", rows.get("Board"));
        assertEquals("REV0.4", rows.get("Hardware revision"));
        assertTrue(rows.get("RAM").matches("[\\d.]+ [KMGT]B"));
        // The core count is not set up, so only a positive whole number is required.
        assertTrue(rows.get("CPU cores").matches("[1-9]\\d*"));
        assertFalse(rows.containsKey("Modem board"));
    }

    @Test
    public void theProductCodeGivesTheCountryAndTheColour() throws Exception {
        // Each case is a product code, then the Made in text and the Internal storage text
        // expected for it.
        String[][] cases = {{"S21G9ZWAXEF", "Korea", "64 GB/White"}, {"S28G9ZBAXEF", "China", "64 GB/Black"},
                {"S52G9ZDAXEF", "China", "64 GB/Gold"}, {"S51G9ZPAXEF", "Vietnam", "64 GB/Pink"},
                {"S58G9ZKAXEF", "Vietnam", "64 GB"}, {"S99G9ZWAXEF", "Vietnam", "64 GB/White"}};
        for (String[] code : cases) {
            // Cleared and restarted for each case so each code is read anew. The code is also the
            // assertion message, naming the failing case.
            Utils.mPhoneInfo.clear();
            ShadowSystemProperties.override("ril.product_code", code[0]);
            GroupItem general = overview(start()).getGroup(0);
            assertEquals(code[0], code[1], value(general, "Made in"));
            assertEquals(code[0], code[2], value(general, "Internal storage"));
        }
    }

    @Test
    public void theBatteryHealthAndPlugTypeGiveTheirWords() throws Exception {
        // Each case is a health, a plug type, the expected health text and the expected power
        // source. Unplugged (0) and wireless both read Battery, and cold reads Unknown.
        Object[][] cases = {{BatteryManager.BATTERY_HEALTH_GOOD, BatteryManager.BATTERY_PLUGGED_AC, "Good", "AC charger"},
                {BatteryManager.BATTERY_HEALTH_DEAD, BatteryManager.BATTERY_PLUGGED_USB, "Dead", "USB"},
                {BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE, BatteryManager.BATTERY_PLUGGED_WIRELESS, "Over voltage", "Battery"},
                {BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE, 0, "Failure", "Battery"},
                {BatteryManager.BATTERY_HEALTH_COLD, 0, "Unknown", "Battery"}};
        MainActivity activity = start();
        // The same GroupItem is held across all broadcasts, so each assertion sees the update made
        // in place.
        GroupItem battery = overview(activity).getGroup(5);
        for (Object[] c : cases) {
            broadcast((Integer) c[0], (Integer) c[1]);
            assertEquals(c[2], value(battery, "Health"));
            assertEquals(c[3], value(battery, "Power source"));
        }
        // The same cases again, read from the General screen's list.
        Fragment general = open(activity, 4);
        for (Object[] c : cases) {
            broadcast((Integer) c[0], (Integer) c[1]);
            assertEquals(c[2], rows(general).get("Health"));
            assertEquals(c[3], rows(general).get("Power source"));
        }
    }
}
