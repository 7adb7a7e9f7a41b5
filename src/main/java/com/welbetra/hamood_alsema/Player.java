/*
 * Plays one of 28 bundled audio tracks and shows that track's lyrics, a spinning disc, a media
 * controller, banner and interstitial ads, and share, rate and download buttons. onCreate builds
 * the ordered song table and reads the 1-based play_song_number from the launching intent. It then
 * calls setController and play_function. play_function releases the shared static MediaPlayer,
 * opens the raw resource for the current number, starts it and loads the matching lyrics. Next,
 * previous and track completion all change play_song_number with wrap-around and call
 * play_function again. A one-second timer, the visibility flag and the phone-state listener decide
 * when ads show and when playback pauses.
 */
package com.welbetra.hamood_alsema;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.onesignal.OneSignal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The activity is its own MediaPlayerControl, so the controller's buttons and seek bar call start,
 * pause, seekTo and the getters below, and these act on the static mediaPlayer.
 */
public class Player extends AppCompatActivity implements View.OnClickListener , MediaController.MediaPlayerControl {


    private InterstitialAd mInterstitialAd;
    private AdView mAdView;
    /**
     * Static, so it outlives a single activity instance; play_function releases the previous
     * instance before assigning a new one.
     */
    static MediaPlayer mediaPlayer;

    TextView text_lyrics,txt_song;
    RotateAnimation rotate;
    int pausecurrentposition;
    String play_song_name,song_path;
    InputStream inputStream;
    ImageView download,share,rate;
    /**
     * play_to_code_mp3_number is the track count and the wrap limit; play_song_number runs from 1
     * to that limit and also picks the audio and lyrics resources.
     */
    int play_to_code_mp3_number=28,play_song_number=0;
    ArrayList<Songinfo> fullsongpath;
    MusicController controller;
    TelephonyManager mTelephonyMgr;
    /**
     * Set false in onPause and true in onResume; showAds checks it so an interstitial never
     * appears while the screen is locked or the app is in the background.
     */
    boolean isActivityIsVisible = true;
    /**
     * Counts one-second ticks since the last interstitial attempt.
     */
    int count_ad = 0;
    Timer T;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);

        // OneSignal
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

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.int_id));
        AdRequest adRequest2 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest2);

        T = new Timer();
        // First tick after 1000 ms, then every 1000 ms; each tick hops to the UI thread because
        // the ad calls and count_ad belong there.
        T.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        count_ad++;
                        // The 56th tick passes the test, so an interstitial is attempted about
                        // every 56 seconds and the counter restarts at 0 whether or not an ad was
                        // shown.
                        if(count_ad>55){
                            showAds();
                            count_ad=0;
                        }
                    }
                });
            }
        }, 1000, 1000);

        // Reloading after each close means the next showAds call usually finds a loaded ad instead
        // of logging that none is ready.
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                mInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });



        download = findViewById(R.id.btn_download);
        share = findViewById(R.id.btn_share);
        rate = findViewById(R.id.btn_rate);
        download.setOnClickListener(this);
        share.setOnClickListener(this);
        rate.setOnClickListener(this);


        // Pivots on the view's centre (0.5 of its own width and height) and turns once every 20000
        // ms at constant speed, repeating until pause cancels it.
        rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(20000);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        ImageView disc = findViewById(R.id.circular_image);
        disc.startAnimation(rotate);



        // List position i holds song_id i+1, so get(n - 1) maps a 1-based track number to its
        // name; for example, track 1 reads index 0.
        fullsongpath = new ArrayList<>();
        fullsongpath.add(new Songinfo(" 2020 انا يامعذبتي + ياسائلي + حاوي خير اليكم",1));
        fullsongpath.add(new Songinfo(" 2020 ياليل هل اشكو + مالأجفاني + ياذي عبرت الفضاء + قد علموه + ياقلب مالك + سجدت سبحت لله + يامن هواه +  ليلك اليل ياليل",2));
        fullsongpath.add(new Songinfo(" 2020 جلسة اسطورية _ حبيبي شاتسير + حبيبي هجرني + اتركوني مع الهوى",3));
        fullsongpath.add(new Songinfo("ابو حسن قال عهد الله",4));
        fullsongpath.add(new Songinfo("اشهدوا على الاسمر",5));
        fullsongpath.add(new Songinfo("اضحك وخلي الهم الي + كم من الوقت + انا شاغلقك يا قلبي",6));
        fullsongpath.add(new Songinfo("الجسم عندي وروحي هايمه عندك",7));
        fullsongpath.add(new Songinfo("امانتك وانسيم + معي صديق + يا اهل صنعاء",8));
        fullsongpath.add(new Songinfo("جلسة خاصة في منزله - ياطائرة + يالاقي الضايعة + قد لي ليالي ثمان والليلة التاسعة طرب",9));
        fullsongpath.add(new Songinfo("حبيبي ياحبيبي + هذا اليك ياحبيب + يازماني توقع",10));
        fullsongpath.add(new Songinfo("خاتم ذهب",11));
        fullsongpath.add(new Songinfo("خلي جفاني بلا سبب",12));
        fullsongpath.add(new Songinfo("سالت دموع العين",13));
        fullsongpath.add(new Songinfo("سجدت سبحت لله",14));
        fullsongpath.add(new Songinfo("شنساك لكن + قال لي سلام وافتش",15));
        fullsongpath.add(new Songinfo("ظالم شغل بالي + صوتك جميل",16));
        fullsongpath.add(new Songinfo("عليك سموني وسمسموني",17));
        fullsongpath.add(new Songinfo("عن ساكني صنعاء",18));
        fullsongpath.add(new Songinfo("فقد رسولي الطير",19));
        fullsongpath.add(new Songinfo("قلتوا عتنسوني + ياحبيبي توقع + كم لقلبي معذب",20));
        fullsongpath.add(new Songinfo("لاتجرحي",21));
        fullsongpath.add(new Songinfo("لاتفكر ياحبيبي انني بنساك + صدق صدق من قال الحب فتنه",22));
        fullsongpath.add(new Songinfo("ما بال الحب",23));
        fullsongpath.add(new Songinfo("ممشوق القوام + نجوم الليل بتسألني",24));
        fullsongpath.add(new Songinfo("وقف و ودع",25));
        fullsongpath.add(new Songinfo("يا ضالم الحب",26));
        fullsongpath.add(new Songinfo("ياكحيل العيون",27));
        fullsongpath.add(new Songinfo("يامغير الغزاله والغزال + مهجتي من جفاك",28));

        //get the intent infos from class list
        play_song_number=getIntent().getExtras().getInt("play_song_number");
        // The extra must be between 1 and 28; any other value makes get throw.
        play_song_name = fullsongpath.get(play_song_number-1).song_name;
        setController();
        play_function();

    }

    private void setController() {
        // A new controller is built on every call, and play_function calls this again for each
        // track.
        controller = new MusicController(this);

        // MediaController takes the next listener first and the previous listener second, so this
        // order wires the buttons correctly.
        controller.setPrevNextListeners(new View.OnClickListener() {
            public void onClick(View v) {
                playNext();
            }
        }, new View.OnClickListener() {
            public void onClick(View v) {
                playPrev();
            }
        });

        controller.setMediaPlayer(this);
        // The controller lays itself out against this anchor view in the player layout.
        controller.setAnchorView(findViewById(R.id.but_media));
        controller.setEnabled(true);
    }

    private void playNext() {

        play_song_number++;
        // Wraps past the last track: 28 becomes 29, which resets to 1.
        if(play_song_number > play_to_code_mp3_number)
            play_song_number = 1;

        play_function();

    }

    private void playPrev() {
        play_song_number--;
        // Wraps before the first track: 1 becomes 0, which resets to 28.
        if(play_song_number==0)
            play_song_number=play_to_code_mp3_number;

        play_function();

    }


    /**
     * Keeps the controller on screen permanently, because every show request is forwarded with a
     * timeout of 0, which means no auto-hide.
     */
    public class MusicController extends MediaController {

        public MusicController(Context c) {
            super(c);
        }

        public void hide() {
            super.hide();
        }

        @Override
        public void show(int timeout) {
            super.show(0);
        }
    }



    public void start() {
        // pause cancels the rotation, so resuming must restart it on the disc view.
        findViewById(R.id.circular_image).startAnimation(rotate);
        mediaPlayer.start();
    }

    public void pause() {
        rotate.cancel();
        mediaPlayer.pause();
    }

    public int getDuration() {
        // The controller can query before play_function has created a player, so the null checks
        // return 0 or false instead of failing.
        if(mediaPlayer!=null)
            return mediaPlayer.getDuration();
        else
            return 0;
    }

    public int getCurrentPosition() {
        if(mediaPlayer!=null)
            return mediaPlayer.getCurrentPosition();
        else
            return 0;
    }

    public void seekTo(int pos) {
        mediaPlayer.seekTo(pos);
    }

    public boolean isPlaying() {
        if(mediaPlayer!=null)
            return mediaPlayer.isPlaying();
        else
            return false;
    }

    public int getBufferPercentage() {
        // Tracks come from local resources, so no buffering progress is reported.
        return 0;
    }

    public boolean canPause() {
        return true;
    }

    public boolean canSeekBackward() {
        return true;
    }

    public boolean canSeekForward() {
        return true;
    }

    public int getAudioSessionId() {
        return 0;
    }



    //start player function
    public void play_function() {

        // Frees the previous track's decoder before the static field is replaced; on the first
        // call the field is still null.
        if (mediaPlayer != null)
            mediaPlayer.release();

        mTelephonyMgr = (TelephonyManager)
                getSystemService(Context.TELEPHONY_SERVICE);

        // Registers the call listener on each track change, so calls pause whichever track is
        // current.
        mTelephonyMgr.listen(mPhoneStateListener,
                PhoneStateListener.LISTEN_CALL_STATE);


        txt_song = findViewById(R.id.txt_song);
        play_song_name = fullsongpath.get(play_song_number-1).song_name;
        txt_song.setText(play_song_name);

        song_path= "android.resource://"+getPackageName()+"/raw/saakh"+play_song_number;

        // MediaPlayer.create returns an already prepared player, so start can follow without a
        // prepare step.
        mediaPlayer = MediaPlayer.create(this,Uri.parse(song_path));



        setController();
        mediaPlayer.start();
        layrics();

        // When a track ends, playback advances with the same wrap as playNext (28 goes back to 1)
        // by re-entering play_function, so the tracks loop forever.
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                play_song_number++;
                if(play_song_number > play_to_code_mp3_number)
                    play_song_number = 1;

                play_function();
            }
        });
    }


    /**
     * Picks the raw text file txtN that matches the current track number, then reads it one byte
     * at a time into memory and shows it as the lyrics.
     */
    private void layrics() {
        text_lyrics=findViewById(R.id.txt_lyrics);
        if(play_song_number ==1)
            inputStream = getResources().openRawResource(R.raw.txt1);
        else if(play_song_number ==2)
            inputStream = getResources().openRawResource(R.raw.txt2);
        else if(play_song_number ==3)
            inputStream = getResources().openRawResource(R.raw.txt3);
        else if(play_song_number ==4)
            inputStream = getResources().openRawResource(R.raw.txt4);
        else if(play_song_number ==5)
            inputStream = getResources().openRawResource(R.raw.txt5);
        else if(play_song_number ==6)
            inputStream = getResources().openRawResource(R.raw.txt6);
        else if(play_song_number ==7)
            inputStream = getResources().openRawResource(R.raw.txt7);
        else if(play_song_number ==8)
            inputStream = getResources().openRawResource(R.raw.txt8);
        else if(play_song_number ==9)
            inputStream = getResources().openRawResource(R.raw.txt9);
        else if(play_song_number ==10)
            inputStream = getResources().openRawResource(R.raw.txt10);
        else if(play_song_number ==11)
            inputStream = getResources().openRawResource(R.raw.txt11);
        else if(play_song_number ==12)
            inputStream = getResources().openRawResource(R.raw.txt12);
        else if(play_song_number ==13)
            inputStream = getResources().openRawResource(R.raw.txt13);
        else if(play_song_number ==14)
            inputStream = getResources().openRawResource(R.raw.txt14);
        else if(play_song_number ==15)
            inputStream = getResources().openRawResource(R.raw.txt15);
        else if(play_song_number ==16)
            inputStream = getResources().openRawResource(R.raw.txt16);
        else if(play_song_number ==17)
            inputStream = getResources().openRawResource(R.raw.txt17);
        else if(play_song_number ==18)
            inputStream = getResources().openRawResource(R.raw.txt18);
        else if(play_song_number ==19)
            inputStream = getResources().openRawResource(R.raw.txt19);
        else if(play_song_number ==20)
            inputStream = getResources().openRawResource(R.raw.txt20);
        else if(play_song_number ==21)
            inputStream = getResources().openRawResource(R.raw.txt21);
        else if(play_song_number ==22)
            inputStream = getResources().openRawResource(R.raw.txt22);
        else if(play_song_number ==23)
            inputStream = getResources().openRawResource(R.raw.txt23);
        else if(play_song_number ==24)
            inputStream = getResources().openRawResource(R.raw.txt24);
        else if(play_song_number ==25)
            inputStream = getResources().openRawResource(R.raw.txt25);
        else if(play_song_number ==26)
            inputStream = getResources().openRawResource(R.raw.txt26);
        else if(play_song_number ==27)
            inputStream = getResources().openRawResource(R.raw.txt27);
        else if(play_song_number ==28)
            inputStream = getResources().openRawResource(R.raw.txt28);

        ByteArrayOutputStream byteArrayOutputStream =
                new ByteArrayOutputStream();

        int i;
        try {
            i = inputStream.read();
            // read returns -1 at end of stream, so the loop copies every byte up to that point.
            while (i != -1) {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {

            e.printStackTrace();
        }
        // toString decodes the collected bytes with the platform default charset, which for
        // Android is UTF-8.
        text_lyrics.setText(byteArrayOutputStream.toString());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            controller.show(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    // ----------------------------------------------------------------------------
    // Buttons download, share and rate
    // ----------------------------------------------------------------------------
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_download:


                FragmentManager fm = getSupportFragmentManager();
                // Shows the download dialog fragment without a tag.
                download_class dialog = new download_class();
                dialog.show(fm, null);


            break;


            case R.id.btn_share :
                //share button here
                try{
                    // Sends a plain-text subject and a message that ends with this app's store web
                    // link, through a chooser titled "choose one"; any failure is ignored.
                    Intent share_app = new Intent(Intent.ACTION_SEND);
                    share_app.setType("text/plain");
                    share_app.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.share1));

                    String shareMessage ="\n "+getString(R.string.share2)+"\n\n";
                    share_app.putExtra(Intent.EXTRA_TEXT, shareMessage + " http://play.google.com/store/apps/details?id="+getPackageName());
                    startActivity(Intent.createChooser(share_app, "choose one"));

                }catch(Exception e)
                {}

                break;


            case R.id.btn_rate:
                // Tries the store app's market URI first; if no app handles it, the catch opens
                // the same listing as a web URL.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags open the store in a separate task that isn't kept in history, so
                // returning lands back in this player.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }
                break;

        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ad timer and unregisters the call listener, so neither keeps firing after the
        // activity is gone.
        T.cancel();
        mTelephonyMgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }
    //------------------------------------------------------------------
    //handle when screen locked or home pressed
    //------------------------------------------------------------------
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
    //------------------------------------------------------------------
    // interestial ads
    //------------------------------------------------------------------

    public void showAds()
    {
        // An ad is shown only when the activity is visible and an interstitial has finished
        // loading; otherwise this tick is skipped and only logged.
        if (isActivityIsVisible) {
            if (mInterstitialAd.isLoaded()) {
                mInterstitialAd.show();
            } else {
                Log.d("TAG", "The interstitial wasn't loaded yet.");
            }
        }

    }














    // ----------------------------------------------------------------------------
    // Manage a call
    // ----------------------------------------------------------------------------

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Both a ringing phone and an active call pause the track and store the position
            // reached.
            if (state == TelephonyManager.CALL_STATE_OFFHOOK ||
                    state == TelephonyManager.CALL_STATE_RINGING) {
                //Ringing or active call: Pause music
                mediaPlayer.pause();
                pausecurrentposition=mediaPlayer.getCurrentPosition();
        }
            super.onCallStateChanged(state, incomingNumber);
        }
    };



    //------------------------------------------------------------------
    //more apps players
    public void more_apps_player(View view) {
        // Opens a store search through the market scheme, and falls back to the web store search
        // when no app can handle that URI.
        try{
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:sample_publisher")));}
        catch(ActivityNotFoundException e){
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:sample_publisher")));
        }
    }

}
