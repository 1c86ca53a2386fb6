/*
 * Robolectric tests of the refurbishment and guarantee screens, reached through menu indices 1 and
 * 2. Before each test the phone is set up to pass every check. Tests break one property or the
 * stored IMEI at a time and compare the status text, which is FAILED followed by the single
 * matching warning string. The online check is pointed at a local lookup server through the
 * imei.info.url system property, and the test waits for it by polling its progress dialog while
 * idling the main looper. The guarantee check is judged by the SMS intent it starts, or by the
 * toast shown when no app takes that intent.
 */
package how.is.my.phone;

import static how.is.my.phone.MainActivityTest.grant;
import static how.is.my.phone.MainActivityTest.open;
import static how.is.my.phone.MainActivityTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.net.ServerSocket;
import java.util.Calendar;
import java.util.List;

import lookup.ImeiLookupServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneChecksTest {
    private static final String IMEI = "356938035643809";
    /**
     * Prefix of every failing status. The check's own warning string follows it directly.
     */
    private static final String FAILED = "Unfortunately, your phone may have been refurbished.\n";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started only by the online tests and stopped in stopLookup.
     */
    private ImeiLookupServer lookup;

    /**
     * A phone that passes every check: made in March 2015, serial letters G (2015) and 3 (March).
     */
    @Before
    public void phone() {
        Utils.mPhoneInfo.clear();
        ShadowSystemProperties.override("ril.rfcal_date", "20150312");
        ShadowSystemProperties.override("ril.hw_ver", "REV0.4");
        ShadowSystemProperties.override("ril.serialnumber", "R58G3ABCDEF");
        ShadowSystemProperties.override("storage.mmc.size", "63998000000");
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
        // Only the voltage is set, and it is expected back as the Voltage row 4100 mV.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_VOLTAGE, 4100));
    }

    @After
    public void stopLookup() {
        // Cleared so a later test is not pointed at this test's server. The server stays null in
        // tests that never start one.
        System.clearProperty("imei.info.url");
        if (lookup != null) {
            lookup.stop();
        }
    }

    /**
     * Starts the app and answers the overview's READ_PHONE_STATE request with a grant, which
     * stores the IMEI.
     */
    private MainActivity startWithPhoneState() throws Exception {
        MainActivity activity = start();
        grant(activity, Manifest.permission.READ_PHONE_STATE);
        return activity;
    }

    private static String text(Fragment screen, int id) {
        return ((TextView) screen.getView().findViewById(id)).getText().toString();
    }

    private static void click(Fragment screen, int id) {
        screen.getView().findViewById(id).performClick();
    }

    /**
     * The check results sit under R.id.listView in an ExampleAdapter. Group 0 holds the device
     * rows and group 1 the lookup rows.
     */
    private static ExampleAdapter checks(Fragment screen) {
        return (ExampleAdapter) ((ExpandableListView) screen.getView().findViewById(R.id.listView)).getExpandableListAdapter();
    }

    /**
     * The check runs its fetch on a background thread, then answers on the main looper, where it
     * closes its progress dialog.
     */
    private static void awaitCheck() throws InterruptedException {
        // At most 400 waits of 25 ms, about 10 seconds. Idling on each pass lets the result posted
        // to the main looper run and close the dialog.
        for (int i = 0; i < 400 && ShadowDialog.getLatestDialog().isShowing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails if the dialog is still showing after the waits. It needs the click to have shown a
        // dialog first.
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }

    private void pointAtLookup(int port) {
        // The check is aimed at the local host on the given port, with the address ending at the
        // imei= query parameter.
        System.setProperty("imei.info.url", "http://127.0.0.1:" + port + "/?imei=");
    }

    @Test
    public void aPhoneThatPassesEveryCheckIsCongratulated() throws Exception {
        Fragment screen = open(startWithPhoneState(), 1);
        assertEquals(app.getString(R.string.cong_info), text(screen, R.id.txt_phone_status));
        // Years, optionally followed by months, with each part ending in a space.
        assertTrue(text(screen, R.id.txt_phone_years).matches("\\d+ years (\\d+ months )?"));
        assertEquals(View.GONE, screen.getView().findViewById(R.id.headset_count).getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.charger_count).getVisibility());
        assertEquals(View.GONE, screen.getView().findViewById(R.id.spen_count).getVisibility());
    }

    @Test
    public void anImeiThatFailsItsChecksumGivesItsWarning() throws Exception {
        // Changes only the last digit, the Luhn check digit, so the checksum fails.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643808");
        Fragment screen = open(startWithPhoneState(), 1);
        assertEquals(FAILED + app.getString(R.string.waring_imei), text(screen, R.id.txt_phone_status));
    }

    @Test
    public void theOnlineCheckShowsTheDeviceRowsAndTheLookupPageRows() throws Exception {
        // The server's actual port is read back with getPort and used for the lookup address.
        lookup = new ImeiLookupServer(0);
        pointAtLookup(lookup.getPort());
        // INTERNET is granted in the shadow application for the check's network access.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        Fragment screen = open(startWithPhoneState(), 1);

        click(screen, R.id.btncheck_online);
        awaitCheck();
        assertEquals(View.VISIBLE, screen.getView().findViewById(R.id.listView).getVisibility());
        List<ChildItem> devices = checks(screen).getGroup(0).items;
        // The device group repeats local values: 20150312 as 2015.03.12, and the sticky voltage as
        // 4100 mV.
        assertTrue(devices.contains(new ChildItem("Manufacturing date", "2015.03.12")));
        assertTrue(devices.contains(new ChildItem("Voltage", "4100 mV")));
        List<ChildItem> online = checks(screen).getGroup(1).items;
        assertTrue(online.contains(new ChildItem("IMEI", IMEI)));
        // The TAC is the first 8 digits of the IMEI.
        assertTrue(online.contains(new ChildItem("TAC", "35693803")));
        assertTrue(online.contains(new ChildItem("Luhn check", "Passed")));

        // devices is the same list object read again after a second check, which must not add the
        // device rows twice.
        int rows = devices.size();
        click(screen, R.id.btncheck_online);
        awaitCheck();
        assertEquals(rows, devices.size());
    }

    @Test
    public void theOnlineCheckGivesAnErrorRowWhenTheLookupGivesNothingOrCannotBeReached() throws Exception {
        lookup = new ImeiLookupServer(0);
        pointAtLookup(lookup.getPort());
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // Started without the READ_PHONE_STATE grant that stores the IMEI. The first lookup row
        // must be the limitation_web error.
        MainActivity activity = start();
        Fragment screen = open(activity, 1);
        click(screen, R.id.btncheck_online);
        awaitCheck();
        assertEquals(new ChildItem("Error", app.getString(R.string.limitation_web)), checks(screen).getGroup(1).items.get(0));

        int closed;
        // A port is bound and closed at once, so nothing listens on it and the connection fails,
        // which must give the no_internet error row.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        pointAtLookup(closed);
        // Reopened so the check runs on a fresh screen with the new address.
        screen = open(activity, 1);
        click(screen, R.id.btncheck_online);
        awaitCheck();
        assertEquals(new ChildItem("Error", app.getString(R.string.no_internet)), checks(screen).getGroup(1).items.get(0));
    }

    @Test
    public void theGuaranteeCheckTextsTheImeiTo6060OrSaysThereIsNoSmsApp() throws Exception {
        MainActivity activity = startWithPhoneState();
        Fragment screen = open(activity, 2);
        // Drops activities started earlier, so the next one read is the one the click started.
        shadowOf(app).clearNextStartedActivities();
        click(screen, R.id.test_phone);
        Intent sms = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, sms.getAction());
        // The view intent for the SMS app carries the number as address and the IMEI as sms_body.
        assertEquals("vnd.android-dir/mms-sms", sms.getType());
        assertEquals("6060", sms.getStringExtra("address"));
        assertEquals(IMEI, sms.getStringExtra("sms_body"));

        // With activity checking on, Robolectric throws ActivityNotFoundException for an intent
        // that nothing resolves, and the screen must answer with the toast.
        shadowOf(app).checkActivities(true);
        click(screen, R.id.test_phone);
        assertEquals("your device not supported default sms app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void eachFailingCheckGivesItsOwnWarning() throws Exception {
        // Each case is what to break, its bad value and the warning expected; imei names the
        // stored preference, not a system property. The serial cases change the year letter, the
        // month letter or both from the values described on phone().
        String[][] cases = {{"ril.rfcal_date", "", app.getString(R.string.wanring_manudate)},
                {"ril.hw_ver", "", app.getString(R.string.waring_hardware)},
                {"imei", "", app.getString(R.string.waring_imei)},
                {"imei", "866938035643809", app.getString(R.string.critical_imei)},
                {"ril.serialnumber", "", app.getString(R.string.waring_serial)},
                {"ril.serialnumber", "R58G4ABCDEF", app.getString(R.string.warning_hardware_modify)},
                {"ril.serialnumber", "R58O3ABCDEF", app.getString(R.string.warning_hardware_modify)},
                {"ril.serialnumber", "R58HBABCDEF", app.getString(R.string.warning_hardware_modify)}};
        MainActivity activity = start();
        for (String[] c : cases) {
            // Restores the passing phone before breaking one thing.
            phone();
            boolean imei = c[0].equals("imei");
            // commit writes synchronously, so the screen opened next reads this value.
            app.getSharedPreferences("check_phone", Context.MODE_PRIVATE).edit().putString("imei", imei ? c[1] : IMEI).commit();
            if (!imei) {
                ShadowSystemProperties.override(c[0], c[1]);
            }
            // A new screen per case rereads everything, and the message names the case that
            // failed.
            assertEquals(c[0] + "=" + c[1], FAILED + c[2], text(open(activity, 1), R.id.txt_phone_status));
        }

        // The last case's serial is still set, yet with this dotted date the phone passes, so that
        // serial failed only against the March 2015 date.
        ShadowSystemProperties.override("ril.rfcal_date", "2016.11.02");
        assertEquals(app.getString(R.string.cong_info), text(open(activity, 1), R.id.txt_phone_status));
    }

    @Test
    public void theAgeCountsYearsAndMonthsSinceTheDate() throws Exception {
        MainActivity activity = start();
        // Each case is how many months before the first of this month, a date format (undotted or
        // dotted, with a fixed day) and the age text expected.
        Object[][] cases = {{0, "%04d%02d01", "1 months "}, {10, "%04d%02d15", "10 months "},
                {24, "%04d.%02d.01", "2 years "}, {27, "%04d.%02d.28", "2 years 3 months "}};
        for (Object[] c : cases) {
            Calendar made = Calendar.getInstance();
            made.set(Calendar.DAY_OF_MONTH, 1);
            made.add(Calendar.MONTH, -(Integer) c[0]);
            ShadowSystemProperties.override("ril.rfcal_date",
                    String.format((String) c[1], made.get(Calendar.YEAR), made.get(Calendar.MONTH) + 1));
            assertEquals(c[2], text(open(activity, 1), R.id.txt_phone_years));
        }
    }
}
