/*
 * Robolectric tests of the launcher activity, plus helpers that the other test classes import
 * statically. start launches through the manifest's launch intent. shown and overview reach the
 * fragment in the container and its expandable adapter, open goes through the options menu, and
 * grant hands the activity a permission answer. The tests check the overview's six groups, the
 * menu's nine entries in order with their titles, and that a grant fills the Personal group in
 * place.
 */
package how.is.my.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.widget.ExpandableListView;

import how.is.my.phone.frgment.CSCInfoFragment;
import how.is.my.phone.frgment.DeviceInfoFragment;
import how.is.my.phone.frgment.FirmwareInfoFragment;
import how.is.my.phone.frgment.GeneralInfoFragment;
import how.is.my.phone.frgment.HardwareInfoFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void clearCache() {
        // Utils.mPhoneInfo is static, so it is cleared before each test to keep values from
        // carrying over between tests.
        Utils.mPhoneInfo.clear();
    }

    /**
     * Starts the app as a launcher does: the launch intent that the manifest gives, to the activity it names.
     */
    static MainActivity start() throws ClassNotFoundException {
        Context app = RuntimeEnvironment.getApplication();
        // Null when the manifest declares no launcher activity for the package, and then the next
        // line throws.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // The cast fails if the manifest's launcher is not MainActivity.
        return (MainActivity) Robolectric.buildActivity(launcher, launch).setup().get();
    }

    static Fragment shown(MainActivity activity) {
        // Returns whatever fragment is now in R.id.container, or null before the first transaction
        // has run.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    static ExampleAdapter overview(MainActivity activity) {
        // The casts assume the shown screen's listView is an ExpandableListView backed by an
        // ExampleAdapter, as it is on the overview.
        ExpandableListView list = shown(activity).getView().findViewById(R.id.listView);
        return (ExampleAdapter) list.getExpandableListAdapter();
    }

    /**
     * Opens a screen as a user does: the options menu's entry at that place.
     */
    static Fragment open(MainActivity activity, int screen) {
        RoboMenu menu = new RoboMenu(activity);
        // A fresh RoboMenu filled by the activity itself, so menu index and screen index match.
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.getItem(screen));
        // The replace transaction is committed asynchronously, and idling runs it so that shown
        // returns the new screen.
        shadowOf(Looper.getMainLooper()).idle();
        return shown(activity);
    }

    /**
     * Grants a permission and answers the screens' request (code 10) to the activity, as the system does.
     */
    static void grant(MainActivity activity, String permission) {
        // Granted in the shadow application first, so permission checks made after the answer find
        // it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        activity.onRequestPermissionsResult(10, new String[]{permission}, new int[]{PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void opensOnTheOverviewAndTheMenuOpensEachScreen() throws Exception {
        MainActivity activity = start();
        ExampleAdapter adapter = overview(activity);
        assertEquals(6, adapter.getGroupCount());
        // The order the other tests rely on when they fetch groups by index.
        String[] groups = {"General", "CSC", "Firmware", "Hardware", "Personal", "Battery"};
        for (int i = 0; i < groups.length; i++) {
            assertEquals(groups[i], adapter.getGroup(i).title);
        }

        RoboMenu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        Class<?>[] screens = {PhoneInfoFragment.class, RefurbismentFragment.class, CheckGuaranteeFragment.class,
                OtherAppFragment.class, GeneralInfoFragment.class, DeviceInfoFragment.class, CSCInfoFragment.class,
                FirmwareInfoFragment.class, HardwareInfoFragment.class};
        // One menu entry per screen, in the order of SCREENS.
        assertEquals(screens.length, menu.size());
        for (int i = 0; i < screens.length; i++) {
            assertTrue(activity.onOptionsItemSelected(menu.getItem(i)));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screens[i], shown(activity).getClass());
            assertTrue(shown(activity).getView() != null);
            // show sets the window title from the same string resource as the menu entry, so the
            // two texts match.
            assertEquals(menu.getItem(i).getTitle().toString(), activity.getTitle().toString());
        }
    }

    @Test
    public void aGrantAnsweredToTheActivityFillsThePersonalGroup() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        MainActivity activity = start();
        GroupItem personal = overview(activity).getGroup(4);
        // Empty before the grant. The same GroupItem object is checked after the grant, so its
        // rows must be added in place.
        assertEquals(0, personal.items.size());

        grant(activity, Manifest.permission.READ_PHONE_STATE);

        assertEquals("IMEI", personal.items.get(0).title);
        assertEquals("356938035643809", personal.items.get(0).hint);
    }
}
