/*
 * Runs one lottery screen where each draw costs one token and a watched rewarded ad adds three,
 * with the balance kept in the "tokenCount" preferences file under INT_KEY. At creation, and again
 * when the reward button is pressed, the activity checks whether Huawei Mobile Services are
 * present. If they are, it uses HMS reward ads; if not, it uses Google Mobile Ads. A success
 * callback from either stack goes through tokenCountUp. A second counter, under AD_REVIEW_KEY,
 * drops by one on every play press, and once it goes negative onStart runs InAppReview. The
 * spinner opens the Premia2 or Pega3 screens.
 */
package com.brararel.lottohonduras

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.MediaPlayer
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback
import com.huawei.hms.ads.AdParam
import com.huawei.hms.ads.HwAds
import com.huawei.hms.ads.reward.Reward
import com.huawei.hms.ads.reward.RewardAd
import com.huawei.hms.ads.reward.RewardAdLoadListener
import com.huawei.hms.ads.reward.RewardAdStatusListener
import com.huawei.hms.api.ConnectionResult
import com.huawei.hms.api.HuaweiApiAvailability

class LotoSuperPremio : AppCompatActivity() {

    /**
     * Starts at 11 from preferences and loses one per play press. The review starts on the 12th
     * press, when the value reaches -1. Nothing shown resets it, so every later onStart runs the
     * review again.
     */
    var adReviewCountdown: Int = 0
    /**
     * Balance of plays, defaulting to 5 on first launch. A play subtracts 1 and a completed reward
     * adds 3.
     */
    var tokenCount = 0
    /**
     * Failure budget for HMS ad loads, lowered by one per failure. Going 5, 4, 3, 2, 1, 0, the
     * sixth failure reaches -1 and switches huaweiAdId.
     */
    var huaweiAdControl = 5

    /**
     * Position 0 is the one entry the spinner listener ignores, so the initial selection does not
     * leave this screen.
     */
    private var spinnerSet = 0

    ///////////  Ball textviews  //////////
    lateinit var Ball01: TextView
    lateinit var Ball02: TextView
    lateinit var Ball03: TextView
    lateinit var Ball04: TextView
    lateinit var Ball05: TextView
    lateinit var Ball06: TextView
    lateinit var tokenText: TextView
    lateinit var rewardButton: Button

    ///////////// Audio //////////////
    lateinit var mediaPlayer: MediaPlayer
    ////////   AdMob vars   ////////
    internal var mRewardedAd: RewardedAd? = null
    /**
     * Appended to the store link built in shareAppLink.
     */
    private val appGalleryId = "YOUR_APPGALLERY_APP_ID"

    private val admobId: String =
     "YOUR_ADMOB_REWARDED_AD_UNIT_ID"
    /**
     * A var because repeated load failures replace it.
     */
    private var huaweiAdId = "YOUR_HUAWEI_REWARD_AD_ID"
    /**
     * Replaced by a new RewardAd on every loadRewardAd call.
     */
    private var hRewardedAd: RewardAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_lotosuperpremio)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        rewardButton = findViewById(R.id.rewardButton)

        mediaPlayer = MediaPlayer.create(this, R.raw.success_sound)

        ///////  Assign TextView variables  /////////////////////
        Ball01 = findViewById(R.id.Ball01)
        Ball02 = findViewById(R.id.Ball02)
        Ball03 = findViewById(R.id.Ball03)
        Ball04 = findViewById(R.id.Ball04)
        Ball05 = findViewById(R.id.Ball05)
        Ball06 = findViewById(R.id.Ball06)

        // The same availability test is repeated at press time in rewardButtonPressed and in
        // shareAppLink.
        if (isHmsAvailable(this)) {
            HwAds.init(this)
            loadRewardAd()
        } else {
            MobileAds.initialize(this)
            loadRewardedAd()
        }

        //  Spinner Code
        val spinner = findViewById<Spinner>(R.id.spinner)
        val adapter = ArrayAdapter.createFromResource(
            this,
            R.array.lotto_choices,
            R.layout.spinner_list
        )
        adapter.setDropDownViewResource(R.layout.spinner_list)
        spinner.adapter = adapter
        spinner.setSelection(spinnerSet)

        //////////////// Shared pref  ///////////////////
        val sharedPref = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        // The defaults 5 and 11 apply only while the keys have never been written.
        tokenCount = sharedPref.getInt("INT_KEY", 5)
        adReviewCountdown = sharedPref.getInt("AD_REVIEW_KEY", 11)

        tokenText = findViewById(R.id.token_text)
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

    }

    override fun onDestroy() {
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Another screen may have spent or earned tokens since this one last showed them.
        val prefs = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        // Uses the values already in memory as defaults, so a missing key keeps what onCreate
        // read.
        tokenCount = prefs.getInt("INT_KEY", tokenCount)
        adReviewCountdown = prefs.getInt("AD_REVIEW_KEY", adReviewCountdown)
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

        //////////  show In-App-Review  //////////////
        if (adReviewCountdown < 0) {
            InAppReview(this).inAppReview()
        }

        ////////////  Spinner Control  ///////////////
        val spinner = findViewById<Spinner>(R.id.spinner)
        // The listener is assigned again on each onStart. Positions follow the lotto_choices
        // array: 1 opens Premia2, 2 opens Pega3, and any other position does nothing.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                when (position) {
                    0 -> return
                    1 -> {
                        val intent =
                            Intent(this@LotoSuperPremio, Premia2::class.java)
                        startActivity(intent)
                    }
                    2 -> {
                        val intent =
                            Intent(this@LotoSuperPremio, Pega3::class.java)
                        startActivity(intent)
                    }
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }
    }

    /**
     * The reward button is enabled only while an ad is held. A failed load clears the ad and
     * starts another load straight away. Dismissal or a show failure disables the button and loads
     * the next ad.
     */
    private fun loadRewardedAd() {
        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this, admobId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                mRewardedAd = null
                rewardButton.isEnabled = false
                loadRewardedAd()
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                mRewardedAd = rewardedAd
                rewardButton.isEnabled = true

                mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                    override fun onAdDismissedFullScreenContent() {
                        rewardButton.isEnabled = false
                        loadRewardedAd()
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        rewardButton.isEnabled = false
                        loadRewardedAd()
                    }

                    override fun onAdShowedFullScreenContent() {
                        // Clearing the reference once the ad is on screen stops showRewardedAd
                        // from showing the same ad twice.
                        mRewardedAd = null
                    }
                }
            }
        })
    }

    /**
     * Builds a fresh RewardAd with the current huaweiAdId each time, so an ID changed by the
     * failure branch takes effect on the next load.
     */
    private fun loadRewardAd() {
        hRewardedAd = RewardAd(this, huaweiAdId)

        val rewardAdLoadListener: RewardAdLoadListener = object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                rewardButton.isEnabled = true
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                rewardButton.isEnabled = false
                huaweiAdControl -= 1
                // After repeated failures fall back to the test ad unit
                if (huaweiAdControl < 0) {
                    huaweiAdId = "testx9dtjwj8hp"
                }
                loadRewardAd()
            }
        }

        hRewardedAd!!.loadAd(AdParam.Builder().build(), rewardAdLoadListener)
    }

    /**
     * The reward lambda is the only path here that grants tokens. Pressing with no ad held starts
     * a load instead of showing anything.
     */
    private fun showRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd?.show(this@LotoSuperPremio
            ) { tokenCountUp() }
        } else {
            loadRewardedAd()
        }
    }

    /**
     * Does nothing while the ad is still loading. Closing the ad or a failure to show triggers a
     * new load.
     */
    private fun showRewardAd() {
        if (hRewardedAd!!.isLoaded) {
            hRewardedAd!!.show(this@LotoSuperPremio, object : RewardAdStatusListener() {
                override fun onRewarded(reward: Reward) {
                    tokenCountUp()
                }

                override fun onRewardAdFailedToShow(errorCode: Int) {
                    loadRewardAd()
                }

                override fun onRewardAdClosed() {
                    loadRewardAd()
                }

            })
        }
    }

    fun rewardButtonPressed(view: View) {
        if (isHmsAvailable(this)) {
            showRewardAd()
        } else {
            showRewardedAd()
        }
    }

    //  This is the PLAY button on the portrait XML
    fun playButtonPressed(view: View) {
        // The review counter below runs on both branches, so presses with no tokens still count
        // toward the review.
        if (tokenCount > 0) {

            mediaPlayer.start()

            ////////////// Number animation ///////////////////////////////////////////////////
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 50L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 100L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 150L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 200L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 300L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 400L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 500L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 800L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 1100L).textChange()
            BallLotoSuperPremio(Ball01, Ball02, Ball03, Ball04, Ball05, Ball06, 1600L).textChange()
            // Charged once per play, after all ten textChange calls have been made.
            tokenCountDown()
        } else {
            Toast.makeText(this, R.string.toast_string, Toast.LENGTH_LONG).show()
        }
        adReviewCountDown()
    }

    ////////////  Decrement shared pref int on play button usage  /////////////////
    private fun tokenCountDown() {
        val sharedPrefEditor =
            getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
                .edit()
        // The value in memory and the label change at once, while apply writes the preference in
        // the background. For example, a balance of 5 shows 4 after one play.
        tokenCount--

        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

        sharedPrefEditor.putInt("INT_KEY", tokenCount)
        sharedPrefEditor.apply()
    }

    /////////////////  increment shared pref int after RewardAd  ///////////////
    private fun tokenCountUp() {
        val sharedPrefEditor =
            getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
                .edit()
        // A reward at 0 tokens gives 3, enough for three more plays.
        tokenCount += 3

        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

        sharedPrefEditor.putInt("INT_KEY", tokenCount)
        sharedPrefEditor.apply()
    }

    private fun adReviewCountDown() {
        val sharedPrefEditor =
            getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
                .edit()
        // Stored right away, so onStart reads the lowered value the next time the screen shows.
        // For example, 11 becomes 10 after one press.
        adReviewCountdown -= 1
        sharedPrefEditor.putInt("AD_REVIEW_KEY", adReviewCountdown)
        sharedPrefEditor.apply()
    }

    fun shareAppLink(view: View) {
        val shareIntent = Intent()
        shareIntent.action = Intent.ACTION_SEND
        shareIntent.type = "text/plain"
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        // The leading newline makes the first line blank, and the trimIndent calls below remove
        // that blank first line.
        val link: String = "\n" + getString(R.string.share_message) + "\n\n"
        shareIntent.putExtra(
            Intent.EXTRA_TEXT,
                if (isHmsAvailable(this)) {
                    (link + "https://appgallery.huawei.com/#/app/C" + appGalleryId).trimIndent()
                } else {
                    (link + "https://play.google.com/store/apps/details?id=" + packageName).trimIndent()
                }
        )
        // Passed with the share intent and the chooser title to CustomChooserIntent.create.
        val packages = arrayListOf("com.whatsapp", "com.instagram.android",
                                "com.twitter.android", "com.facebook.orca", "com.twitter.android.lite",
                                "com.snapchat.android", "com.facebook.lite", "com.facebook.katana",
                                "com.facebook.mlite", "com.viber.voip", "com.tumblr", "com.skype.raider",
                                "jp.naver.line.android", "org.telegram.messenger", "com.google.android.gm")
        startActivity(CustomChooserIntent.create(packageManager, shareIntent,
                getString(R.string.share_app_button_string), packages))

    }

    /**
     * A null context gives false. Otherwise the result is true only when HMS reports
     * ConnectionResult.SUCCESS.
     */
    private fun isHmsAvailable(context: Context?): Boolean {
        return context != null && HuaweiApiAvailability.getInstance()
            .isHuaweiMobileServicesAvailable(context) == ConnectionResult.SUCCESS
    }

}
