/*
 * Shows firmware details (root availability, Android version, bootloader, build strings, baseband,
 * build date) in a list backed by an InfoAdapter, with a banner ad below. On first view creation
 * it fills listInfo from the shared Utils.mPhoneInfo map. Values are written into that map only if
 * they are not already cached there. listInfo lives with the fragment instance, so later view
 * creations only rebuild the adapter around the existing rows.
 */
package how.is.my.phone.frgment;

import android.os.Build;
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
import how.is.my.phone.RootShell;
import how.is.my.phone.SystemProperties;
import how.is.my.phone.Utils;
import how.is.my.phone.adapter.InfoAdapter;

import java.util.ArrayList;

public class FirmwareInfoFragment extends Fragment {
    private ArrayList<Object> listInfo = new ArrayList<>();
    private InfoAdapter mInfoAdapter;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_info, container, false);
        ListView listView = rootView.findViewById(R.id.listView);
        // Rows are gathered once per fragment instance. The adapter is created afterwards, so the
        // refresh in getFirmWareInfo is skipped on this call.
        if (listInfo.size() == 0)
            getFirmWareInfo();
        mInfoAdapter = new InfoAdapter(getActivity().getBaseContext(), listInfo);
        listView.setAdapter(mInfoAdapter);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        // The ad view is made visible only after an ad finishes loading.
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

        });
        return rootView;
    }

    private void getFirmWareInfo() {
        // All seven values are cached as one group, so the root-check key alone decides whether to
        // fill them. The root check therefore runs at most once while the static map lives.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.fw_checkroot))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_checkroot), RootShell.isRootAvailable() ? getActivity().getResources().getString(R.string.truem) : getActivity().getResources().getString(R.string.falsem));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_android_version), Build.VERSION.RELEASE);
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_bootloader), SystemProperties.get("ro.bootloader"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_pda), SystemProperties.get("ro.build.PDA"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_csc), SystemProperties.get("ril.official_cscver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_baseband), SystemProperties.get("gsm.version.baseband"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.fw_builddate), SystemProperties.get("ro.build.date"));
        }
        // Concatenating with an empty string makes a null value show as the text null instead of
        // being dropped by add.
        add(new InfoItem(getResources().getString(R.string.fw_checkroot), "" + Utils.mPhoneInfo.get(getResources().getString(R.string.fw_checkroot))));
        add(new InfoItem(getResources().getString(R.string.fw_android_version), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_android_version))));
        add(new InfoItem(getResources().getString(R.string.fw_bootloader), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_bootloader))));
        add(new InfoItem(getResources().getString(R.string.fw_pda), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_pda))));
        add(new InfoItem(getResources().getString(R.string.fw_csc), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_csc))));
        add(new InfoItem(getResources().getString(R.string.fw_baseband), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_baseband))));
        add(new InfoItem(getResources().getString(R.string.fw_builddate), Utils.mPhoneInfo.get(getResources().getString(R.string.fw_builddate))));
        if (mInfoAdapter != null)
            mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Skips items already in the list (by contains) and drops InfoItems with a null or empty
     * getAddress, so unset properties leave no row. Non-InfoItem objects are added unchanged.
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
}
