/*
 * Lists carrier-code details through an InfoAdapter above a banner ad. Values are read from system
 * properties into the shared Utils.mPhoneInfo map once per process, then copied into listInfo as
 * rows. listInfo lives as long as the fragment instance, so later view creations only rebuild the
 * adapter around the existing rows.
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

import java.util.ArrayList;

public class CSCInfoFragment extends Fragment {
    private ArrayList<Object> listInfo = new ArrayList<>();
    private InfoAdapter mInfoAdapter;
    private AdView mAdView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_phone_info, container, false);
        ListView listView = rootView.findViewById(R.id.listView);
        // listInfo outlives the view, so rows are gathered only once per fragment instance.
        if(listInfo.size() == 0)
            getCSCInformation();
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
        mInfoAdapter = new InfoAdapter(getActivity().getBaseContext(), listInfo);
        listView.setAdapter(mInfoAdapter);
        return rootView;
    }

    private void getCSCInformation() {
        // The three properties are cached together, so one key tells whether all are present. The
        // map is static, so these values persist across fragments for the life of the process.
        if (!Utils.mPhoneInfo.containsKey(getResources().getString(R.string.csc_version))) {
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_version), SystemProperties.get("ril.official_cscver"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_active), SystemProperties.get("ro.csc.sales_code"));
            Utils.mPhoneInfo.put(getResources().getString(R.string.csc_country), SystemProperties.get("ro.csc.country_code"));
        }
        add(new InfoItem(getResources().getString(R.string.csc_version), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_version))));
        // Unlike the other rows, this file is read on every call and never cached. Its row is
        // added only when the first line is not blank after trimming.
        String orginal = SystemProperties.readOneLine("/efs/imei/mps_code.dat");
        if (!orginal.trim().equals("")) {
            add(new InfoItem(getResources().getString(R.string.csc_original), orginal));
        }
        add(new InfoItem(getResources().getString(R.string.csc_active), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_active))));
        add(new InfoItem(getResources().getString(R.string.csc_country), Utils.mPhoneInfo.get(getResources().getString(R.string.csc_country))));
        // On the call from onCreateView the adapter does not exist yet, so the refresh is skipped.
        // The adapter created afterwards reads the already filled list.
        if (mInfoAdapter != null)
            mInfoAdapter.notifyDataSetChanged();
    }

    /**
     * Skips items the list already contains (by equals) and InfoItems whose getAddress is null or
     * empty, so an unset property produces no row. Other objects, such as section header strings,
     * are added unchanged.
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
