/*
 * Builds hardware rows for board, platform, modem board, hardware revision, RAM, CPU core count
 * and maximum CPU frequency, shown through an InfoAdapter with a banner ad below. The values are
 * read once from system properties and sysfs files into the shared Utils.mPhoneInfo map, guarded
 * by the hw_board key. Rows are then built from that map. listInfo outlives view recreation, so
 * the rows are built only while it is empty.
 */
package how.is.my.phone.frgment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import how.is.my.phone.R;
import how.is.my.phone.SystemProperties;
import how.is.my.phone.Utils;
import how.is.my.phone.adapter.InfoAdapter;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HardwareInfoFragment extends Fragment {
    private InfoAdapter mInfoAdapter;
    private ArrayList<Object> listInfo = new ArrayList<>();
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_info, container, false);
        ListView listView = rootView.findViewById(R.id.listView);


        // The field survives when only the view is recreated, so the rows are not rebuilt once
        // they exist.
        if (listInfo.size() == 0) {
            getHardWareInformation();
        }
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

    private void getHardWareInformation() {
        // One check covers all seven keys: once hw_board is present, none of these values is read
        // again.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.hw_board))) {
            // Board and platform each join two properties with "/".
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_board), SystemProperties.get("ro.hardware") + "/" + SystemProperties.get("ro.product.board"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_platform), SystemProperties.get("ro.board.platform") + "/" + SystemProperties.get("ro.chipname"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_modemboard), SystemProperties.get("ril.modem.board"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_reversion), SystemProperties.get("ril.hw_ver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_ram), getTotalRAM());
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_cpucore), getCPUCount());
            Utils.mPhoneInfo.put(getResources().getString(R.string.hw_cpufreq), getGHZ());
        }
        // Rows whose cached value is null or empty are skipped by add.
        add(new InfoItem(getResources().getString(R.string.hw_board), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_board))));
        add(new InfoItem(getResources().getString(R.string.hw_platform), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_platform))));
        add(new InfoItem(getResources().getString(R.string.hw_modemboard), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_modemboard))));
        add(new InfoItem(getResources().getString(R.string.hw_reversion), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_reversion))));
        add(new InfoItem(getResources().getString(R.string.hw_ram), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_ram))));
        add(new InfoItem(getResources().getString(R.string.hw_cpucore), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpucore))));
        add(new InfoItem(getResources().getString(R.string.hw_cpufreq), Utils.mPhoneInfo.get(getResources().getString(R.string.hw_cpufreq))));

    }

    /**
     * Follows the same rule as GeneralInfoFragment.add: equal items are not added twice, and
     * InfoItem rows with a null or empty getAddress() are skipped.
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
     * Same parsing as GeneralInfoFragment.getTotalRAM, with MemTotal in kB: 900000 kB is under 1
     * GB, so it gives 900000 / 1024 = "878.91 MB".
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
            while (m.find()) {
                value = m.group(1);
            }
            reader.close();
            double totRam = Double.parseDouble(value);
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
     * The present-CPU range "0-N" gives N+1, e.g. "0-5" gives "6". Any other text gives "16".
     */
    private String getCPUCount() {
        String s = SystemProperties.readOneLine("/sys/devices/system/cpu/present");
        // A lone "0" gives "1"; a list such as "0-3,5" fails the pattern and falls through to
        // "16".
        return s.equals("0") ? "1" :
                s.equals("0-1") ? "2" :
                        s.equals("0-3") ? "4" :
                                s.equals("0-7") ? "8" :
                                        s.matches("0-\\d+") ? String.valueOf(Integer.parseInt(s.substring(2)) + 1) : "16";
    }

    private String getGHZ() {
        // cpuinfo_max_freq is in kHz; dividing by 10, rounding, then dividing by 100 gives MHz to
        // two decimals, so 1843200 gives "1843.2 MHZ". A blank file gives an empty string, which
        // add later skips.
        String s = SystemProperties.readOneLine("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq");
        if (!s.trim().equals("")) {
            return (Math.round(Integer.parseInt(s) * 1.0 / 10) * 1.0 / 100) + " MHZ";
        }
        return "";
    }
}
