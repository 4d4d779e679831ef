/*
 * Wraps a single interstitial ad. load_interstitial_admob_adds must run first, because it creates
 * the ad that every other method reads; calling any of them before it throws a
 * NullPointerException. The closed callback sets a flag that add_displayed reports.
 */
package com.prironex.photobackgrounderaser;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ADMOB_CONTROLLER {
    private InterstitialAd interstitial;
    private Context context;
    private boolean adds_flag;
    public interface ADDMOB_LISTENER {
        void interstitialAddClosed();
    }

    public ADMOB_CONTROLLER(Context con) {
        context = con;
    }

    public void load_interstitial_admob_adds() {
        interstitial = new InterstitialAd(context);
        interstitial.setAdUnitId(context.getString(R.string.interstitial_add_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitial.loadAd(adRequest);
        interstitial.setAdListener(new AdListener() {
            public void onAdLoaded() {
                interstitial.isLoaded();
            }
            public void onAdClosed() {
                // Nothing in the class clears the flag again, so add_displayed stays true for the
                // rest of this controller's life once any ad has been closed.
                adds_flag=true;
                super.onAdClosed();
            }
        });
    }


    public boolean is_interstitial_loaded() {
        return interstitial.isLoaded();
    }

    /**
     * Gives the same result as is_interstitial_loaded, and also logs the closed flag.
     */
    public boolean get_loading_status(){
        Log.v("gs","interstitial.isLoaded() "+interstitial.isLoaded()+" "+adds_flag);
            return interstitial.isLoaded();
    }

    public boolean add_displayed(){
        return adds_flag;
    }

    public void show_interstitial() {
        interstitial.show();
    }
}
