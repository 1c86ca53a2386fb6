/*
 * Shows one screen fragment at a time in R.id.container and switches between screens from an
 * options menu built from two parallel arrays. Index i of SCREENS is a fragment class, and index i
 * of TITLES is its menu label and window title. Each menu item's id is Menu.FIRST plus i, so a
 * selection maps back to its index by subtraction. A fresh start shows index 0, and permission
 * answers are passed on to whichever fragment sits in the container.
 */
package how.is.my.phone;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import how.is.my.phone.frgment.CSCInfoFragment;
import how.is.my.phone.frgment.DeviceInfoFragment;
import how.is.my.phone.frgment.FirmwareInfoFragment;
import how.is.my.phone.frgment.GeneralInfoFragment;
import how.is.my.phone.frgment.HardwareInfoFragment;

/**
 * The launcher. It shows one screen at a time in its container, opens on the phone-info overview,
 * and opens each screen from its options menu.
 */
public class MainActivity extends FragmentActivity {
    /**
     * Must keep the same length and order as TITLES, because menu position, item id and screen
     * index all follow this order.
     */
    private static final Class<?>[] SCREENS = {PhoneInfoFragment.class, RefurbismentFragment.class,
            CheckGuaranteeFragment.class, OtherAppFragment.class, GeneralInfoFragment.class, DeviceInfoFragment.class,
            CSCInfoFragment.class, FirmwareInfoFragment.class, HardwareInfoFragment.class};
    private static final int[] TITLES = {R.string.menu_phone_info, R.string.menu_refurbisment,
            R.string.menu_guarantee, R.string.menu_other_app, R.string.menu_general_info, R.string.menu_device_info,
            R.string.menu_csc_info, R.string.menu_firmware_info, R.string.menu_hardware_info};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // When the activity is recreated, the fragment manager restores the shown fragment itself,
        // so adding one here as well would stack a second screen.
        if (savedInstanceState == null) {
            show(0);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < SCREENS.length; i++) {
            menu.add(Menu.NONE, Menu.FIRST + i, i, TITLES[i]);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int screen = item.getItemId() - Menu.FIRST;
        // Ids that this menu did not create go to the default handling.
        if (screen >= 0 && screen < SCREENS.length) {
            show(screen);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void show(int screen) {
        setTitle(TITLES[screen]);
        // replace removes the current screen. commit runs later on the main thread, so the new
        // fragment is not in the container until the looper has run.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container, Fragment.instantiate(this, SCREENS[screen].getName()))
                .commit();
    }

    /**
     * The screens ask for permissions through the activity, so the answer is handed on to the
     * screen shown.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment now in the container gets the answer, whichever screen made the
        // request.
        Fragment shown = getSupportFragmentManager().findFragmentById(R.id.container);
        if (shown != null) {
            shown.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
