package how.is.my.phone;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

public class CheckGuaranteeFragment extends Fragment implements View.OnClickListener{
    InterstitialAd mInterstitialAd;
    private Button mStart;
    private AdView mAdView;
    private boolean mAdIsLoading;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.guarantee_check, null);
        mStart = v.findViewById(R.id.test_phone);
        mStart.setOnClickListener(this);
        MobileAds.initialize(getActivity(), "ca-app-pub-0000000000000000~0000000000");
        mAdView = v.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // The banner is made visible only once an ad has loaded.
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        mInterstitialAd = new InterstitialAd(getActivity());
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // When an ad is shown, the check runs only after the user dismisses it.
                doTestPhone();
            }

            @Override
            public void onAdLoaded() {
                mAdIsLoading = false;
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Clearing the flag on failure lets the next tap request again.
                mAdIsLoading = false;
            }
        });
        AdRequest adRequest2 = new AdRequest.Builder()
                .build();
        // mAdIsLoading is set for this first load too, so a tap before it finishes runs the check
        // instead of starting another request.
        mAdIsLoading = true;
        mInterstitialAd.loadAd(adRequest2);

        return v;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.test_phone:
                // Show the interstitial if ready; otherwise run the check, first starting a load if none is pending
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {

                    // Nothing is loaded and no request is pending, so this tap starts a load and
                    // runs the check. A later tap shows the ad once one has loaded.
                    if (!mAdIsLoading && !mInterstitialAd.isLoaded()) {
                        mAdIsLoading = true;
                        AdRequest adRequest = new AdRequest.Builder()
                                .build();
                        mInterstitialAd.loadAd(adRequest);
                    }
                    doTestPhone();
                }
                break;
            default:
                break;
        }
    }

    // Opens the SMS app with the stored IMEI as the message body
    private void doTestPhone() {
        try {
            SharedPreferences sharedPreferences = getActivity().getSharedPreferences(Utils.PREFERENCE_NAME, Context.MODE_PRIVATE);
            Intent smsIntent = new Intent(Intent.ACTION_VIEW);
            smsIntent.setType("vnd.android-dir/mms-sms");
            smsIntent.putExtra("address", "6060");
            // The body is empty when no IMEI was stored.
            smsIntent.putExtra("sms_body", sharedPreferences.getString(Utils.IMEI, ""));
            // If no app handles this intent, the exception is caught below and a toast is shown.
            startActivity(smsIntent);
        }catch (Exception e){
            Toast.makeText(getActivity().getBaseContext(), "your device not supported default sms app", Toast.LENGTH_SHORT).show();
        }
    }
}
