/*
 * Shows a searchable list of songs with banner and interstitial ads, and opens the player screen
 * for the tapped song. onCreate sets up push notifications and ads, starts a one-second timer that
 * shows an interstitial every 41 ticks, builds the song list, and wires search and click handlers.
 * Search text goes through the adapter's filter, which replaces the list the adapter shows. A tap
 * passes the row's song id and name to Player in a Bundle. A call-state listener pauses Player's
 * static media player during calls, and it is unregistered on exit or destroy.
 */
package com.welbetra.hamood_alsema;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class List extends AppCompatActivity {

    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    TelephonyManager mTelephonyMgr;
    ListView ls;
    int song_number;
    ArrayList<Songinfo> fullsongpath;
    ArrayList<Songinfo> filterfullsongpath;
    Intent play_i;
    String song_name_txt;
    SearchView search_place;
    /**
     * doubleBackToExitPressed starts at 1 and exits on 2; to_code_mp3_number is the id of the last
     * song, and the click loop runs up to one past it so that id is included.
     */
    int doubleBackToExitPressed = 1, to_code_mp3_number = 28, to_code_mp3_number_on_click = to_code_mp3_number + 1, counter_exit = 0;
    Timer T;
    /**
     * Set by onPause and onResume so that showAds stays silent while the screen is hidden.
     */
    boolean isActivityIsVisible = true;
    /**
     * Counts timer ticks, one per second, since the last interstitial attempt.
     */
    int count_ad = 0;
    static MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);

        // Starts OneSignal so that notifications arriving while the app is in front still show as
        // system notifications.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        // Create the InterstitialAd and set the adUnitId.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.int_id));
        // Create ad request.
        AdRequest adRequest_int = new AdRequest.Builder().build();
        // Begin loading your interstitial.
        mInterstitialAd.loadAd(adRequest_int);

        // Fires first after one second, then every second, until onDestroy cancels it.
        T = new Timer();
        T.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the timer's own thread, so the counter and the ad call are
                // moved to the UI thread.
                runOnUiThread(new Runnable() {
                    public void run() {
                        count_ad++;
                        // The counter reaches 41 on the 41st tick, so an interstitial is attempted
                        // about every 41 seconds, then counting restarts from 0.
                        if (count_ad > 40)//time is counted by second
                        {
                            showAds();
                            count_ad = 0;
                        }
                    }
                });
            }
        }, 1000, 1000);


        // Loads a fresh interstitial after each one is closed, so a later tick has one ready to
        // show.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                AdRequest adRequest = new AdRequest.Builder().build();
                // Load the next interstitial.
                mInterstitialAd.loadAd(adRequest);
            }

        });

        // mPhoneStateListener is a field initializer, so it already exists when it is registered
        // here.
        mTelephonyMgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);


        //************links_start**************///
        search_place = findViewById(R.id.search_place);
        //initializing arrays
        fullsongpath = new ArrayList<>();
        //adding songs to list
        fullsongpath.add(new Songinfo(" 2020 انا يامعذبتي + ياسائلي + حاوي خير اليكم", 1));
        fullsongpath.add(new Songinfo(" 2020 ياليل هل اشكو + مالأجفاني + ياذي عبرت الفضاء + قد علموه + ياقلب مالك + سجدت سبحت لله + يامن هواه +  ليلك اليل ياليل", 2));
        fullsongpath.add(new Songinfo(" 2020 جلسة اسطورية _ حبيبي شاتسير + حبيبي هجرني + اتركوني مع الهوى", 3));
        fullsongpath.add(new Songinfo("ابو حسن قال عهد الله", 4));
        fullsongpath.add(new Songinfo("اشهدوا على الاسمر", 5));
        fullsongpath.add(new Songinfo("اضحك وخلي الهم الي + كم من الوقت + انا شاغلقك يا قلبي", 6));
        fullsongpath.add(new Songinfo("الجسم عندي وروحي هايمه عندك", 7));
        fullsongpath.add(new Songinfo("امانتك وانسيم + معي صديق + يا اهل صنعاء", 8));
        fullsongpath.add(new Songinfo("جلسة خاصة في منزله - ياطائرة + يالاقي الضايعة + قد لي ليالي ثمان والليلة التاسعة طرب", 9));
        fullsongpath.add(new Songinfo("حبيبي ياحبيبي + هذا اليك ياحبيب + يازماني توقع", 10));
        fullsongpath.add(new Songinfo("خاتم ذهب", 11));
        fullsongpath.add(new Songinfo("خلي جفاني بلا سبب", 12));
        fullsongpath.add(new Songinfo("سالت دموع العين", 13));
        fullsongpath.add(new Songinfo("سجدت سبحت لله", 14));
        fullsongpath.add(new Songinfo("شنساك لكن + قال لي سلام وافتش", 15));
        fullsongpath.add(new Songinfo("ظالم شغل بالي + صوتك جميل", 16));
        fullsongpath.add(new Songinfo("عليك سموني وسمسموني", 17));
        fullsongpath.add(new Songinfo("عن ساكني صنعاء", 18));
        fullsongpath.add(new Songinfo("فقد رسولي الطير", 19));
        fullsongpath.add(new Songinfo("قلتوا عتنسوني + ياحبيبي توقع + كم لقلبي معذب", 20));
        fullsongpath.add(new Songinfo("لاتجرحي", 21));
        fullsongpath.add(new Songinfo("لاتفكر ياحبيبي انني بنساك + صدق صدق من قال الحب فتنه", 22));
        fullsongpath.add(new Songinfo("ما بال الحب", 23));
        fullsongpath.add(new Songinfo("ممشوق القوام + نجوم الليل بتسألني", 24));
        fullsongpath.add(new Songinfo("وقف و ودع", 25));
        fullsongpath.add(new Songinfo("يا ضالم الحب", 26));
        fullsongpath.add(new Songinfo("ياكحيل العيون", 27));
        // The last entry takes its id from to_code_mp3_number, which keeps the click loop's bound
        // in step with the list.
        fullsongpath.add(new Songinfo("يامغير الغزاله والغزال + مهجتي من جفاك", to_code_mp3_number));
        // The adapter gets the same list object; filtering later swaps only the adapter's own
        // reference, so this activity's fullsongpath stays complete.
        final MyCustomAdapter myadapter = new MyCustomAdapter(fullsongpath);

        ls = findViewById(R.id.l_v);
        ls.setAdapter(myadapter);
        //************links_end**************///

        search_place.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {

                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // Filtering runs off the UI thread, and the adapter's list is swapped when results
                // are published.
                myadapter.getFilter().filter(s);
                return false;
            }
        });

        ls.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // l is the song id from getItemId, so only ids 0 through 28 open the player.
                for (int j = 0; j < to_code_mp3_number_on_click; j++) {
                    if (j == l) {
                        counter_exit = 1;
                        song_number = (int) l;
                        // Uses the unfiltered list, so row positions don't matter: if the only
                        // match shown is id 11, l is 11 and index 10 holds that same song.
                        song_name_txt = fullsongpath.get(song_number - 1).song_name;
                        play_i = new Intent(List.this, Player.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("play_song_number", song_number);
                        bundle.putString("play_song_name", song_name_txt);
                        play_i.putExtras(bundle);
                        // Takes focus off the search field before the player screen opens.
                        search_place.clearFocus();
                        startActivity(play_i);
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActivityIsVisible = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActivityIsVisible = true;
    }

    /**
     * Does nothing while the screen is hidden, and only logs if no interstitial has loaded yet.
     */
    public void showAds(){
        if (isActivityIsVisible) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }
    }

    /**
     * Adapter whose rows come from fullsongpath, the currently filtered list, while
     * filterfullsongpath keeps the original list as the source for every search.
     */
    private class MyCustomAdapter extends BaseAdapter implements Filterable {
        ArrayList<Songinfo> fullsongpath;
        ArrayList<Songinfo> filterfullsongpath;
        CustomFilter filter;

        /**
         * Both fields start as the same list, so before any search the full list is shown.
         */
        MyCustomAdapter(ArrayList<Songinfo> songArrayList) {

            this.fullsongpath = songArrayList;
            this.filterfullsongpath = songArrayList;

        }

        @Override
        public int getCount() {
            return fullsongpath.size();
        }

        @Override
        public Object getItem(int i) {
            return fullsongpath.get(i).song_name;
        }

        @Override
        public long getItemId(int i) {
            // Returns the song id, not the position, so clicks stay correct in a filtered list.
            return fullsongpath.get(i).song_id;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // Inflates a new row on every call and ignores any view passed in for reuse.
            view = getLayoutInflater().inflate(R.layout.items, null);
            TextView t1 = view.findViewById(R.id.textView);
            t1.setText(fullsongpath.get(i).song_name);

            return view;
        }

        @Override
        public Filter getFilter() {
            // Created on first request and reused, so all searches share one filter.
            if (filter == null) {
                filter = new CustomFilter();
            }
            return filter;
        }

        class CustomFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();


                // An empty or null query gives back the original list, which restores every row.
                if (constraint != null && constraint.length() > 0) {
                    constraint = constraint.toString().toUpperCase();
                    ArrayList<Songinfo> filters = new ArrayList<>();
                    for (int i = 0; i < filterfullsongpath.size(); i++) {
                        if (filterfullsongpath.get(i).song_name.toUpperCase().contains(constraint)) {

                            // Copies each match with its name and id, so clicks on filtered rows
                            // keep the right id.
                            filters.add(new Songinfo(filterfullsongpath.get(i).song_name, filterfullsongpath.get(i).song_id));
                        }
                    }
                    results.count = filters.size();
                    results.values = filters;
                } else {
                    results.count = filterfullsongpath.size();
                    results.values = filterfullsongpath;

                }
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Replaces the adapter's display list with the result and redraws; getCount and
                // getView then use it.
                fullsongpath = (ArrayList<Songinfo>) results.values;
                notifyDataSetChanged();
            }

        }
    }

    /**
     * Tries the store app's market scheme first, and falls back to the web store search if no app
     * can open it.
     */
    public void more_apps_list(View v) {

        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:sampledev")));
        } catch (ActivityNotFoundException neException) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse
                    ("http://play.google.com/store/search?q=pub:sampledev")));

        }

    }

    @Override
    public void onBackPressed() {
        // The counter is never reset, so after the first press shows the toast, the next press
        // always exits; the call listener is removed before the process is ended.
        if (doubleBackToExitPressed == 2) {
            mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            finishAffinity();
            System.exit(0);
        } else {
            doubleBackToExitPressed++;
            Toast.makeText(this, "انقر مرة اخرى للخروج", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Pauses playback when a call rings or is answered, and leaves it paused when the call ends.
     */
    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
                // Player's static media player is null until Player has created one, so the check
                // avoids calling pause on nothing.
                if (Player.mediaPlayer != null)
                    Player.mediaPlayer.pause();
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ad timer and unregisters the call listener, so neither outlives this screen.
        T.cancel();
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

}
