/*
 * Runs a three-ball draw screen that spends stored tokens, earns them back through rewarded ads
 * and links to other lottery screens. onCreate picks one ad SDK with isHmsAvailable: Huawei when
 * HMS reports success, Google Mobile Ads otherwise. rewardButtonPressed and shareAppLink repeat
 * that same check, so all three branch the same way. Token and review counters live in the private
 * preferences file "tokenCount", are reloaded in onStart and are written back on each change. Load
 * and show callbacks toggle rewardButton, and each used ad starts a fresh load.
 */
package com.brararel.lottohonduras

import android.annotation.SuppressLint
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

class Pega3 : AppCompatActivity() {
    lateinit var rewardButton: Button
    lateinit var mediaPlayer: MediaPlayer
    lateinit var Ball01: TextView
    lateinit var Ball02: TextView
    lateinit var Ball03: TextView
    lateinit var tokenText: TextView
    /**
     * Tokens the play button spends, mirrored under INT_KEY; a first run starts at 5.
     */
    var tokenCount = 0
    /**
     * Counts play presses down from 11, stored under AD_REVIEW_KEY; once it is below zero, onStart
     * asks for an in-app review.
     */
    var adReviewCountdown = 0
    private var hRewardedAd: RewardAd? = null
    /**
     * Budget for failed Huawei loads: starting at 5, the sixth failure drops it to -1, and every
     * later load uses the alternate id set in onRewardAdFailedToLoad.
     */
    var huaweiAdControl = 5
    private val appGalleryId = "YOUR_APPGALLERY_APP_ID"
    private val admobId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID"
    var mRewardedAd: RewardedAd? = null
    private var huaweiAdId = "YOUR_HUAWEI_REWARD_AD_ID"
    /**
     * Index preselected in the spinner; the listener set in onStart only navigates for positions 0
     * and 1, so this selection opens nothing.
     */
    private val spinnerSet = 2

    @SuppressLint("WrongViewCast")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pega3)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        rewardButton = findViewById(R.id.rewardButton)
        mediaPlayer = MediaPlayer.create(this@Pega3, R.raw.success_sound)
        Ball01 = findViewById(R.id.Ball01)
        Ball02 = findViewById(R.id.Ball02)
        Ball03 = findViewById(R.id.Ball03)

        // Only one SDK is initialized and loaded, so the other nullable ad field stays null for
        // the activity's life.
        if (isHmsAvailable(this)) {
            HwAds.init(this)
            loadRewardAd()
        } else {
            MobileAds.initialize(this)
            loadRewardedAd()
        }

        val spinner: Spinner = findViewById(R.id.spinner)

        ArrayAdapter.createFromResource(
            this,
            R.array.lotto_choices,
            R.layout.spinner_list
        ).also { adapter ->
            // Specify the layout to use when the list of choices appears.
            adapter.setDropDownViewResource(R.layout.spinner_list)
            // Apply the adapter to the spinner.
            spinner.adapter = adapter
            spinner.setSelection(spinnerSet)
        }

        val sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        tokenCount = sharedPreferences.getInt("INT_KEY", 5)
        adReviewCountdown = sharedPreferences.getInt("AD_REVIEW_KEY", 11)
        tokenText = findViewById(R.id.token_text)
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

    }

    override fun onDestroy() {
        // Frees the player created in onCreate before the activity is torn down.
        mediaPlayer.release()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()

        // Another screen may have spent or earned tokens since this one last showed them.
        val prefs = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        // The current in-memory values are the fallbacks, so a missing key keeps what onCreate
        // loaded.
        tokenCount = prefs.getInt("INT_KEY", tokenCount)
        adReviewCountdown = prefs.getInt("AD_REVIEW_KEY", adReviewCountdown)
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)

        // Example: the countdown starts at 11 and drops once per play press, so after the twelfth
        // press it is -1 and every following onStart requests a review.
        if (adReviewCountdown < 0) {
            InAppReview(this).inAppReview()
        }

        val spinner: Spinner = findViewById(R.id.spinner)
        // Positions 0 and 1 each start another activity; any other position, including the
        // preselected 2, does nothing.
        spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (position == 0) {
                    val lotoSuperPremioActivity = Intent(this@Pega3, LotoSuperPremio::class.java)
                    startActivity(lotoSuperPremioActivity)

                }

                if (position == 1) {
                    val premia2Activity = Intent(this@Pega3, Premia2::class.java)
                    startActivity(premia2Activity)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }
        }


    }

    fun loadRewardedAd() {

        val adRequest = AdRequest.Builder().build()
        RewardedAd.load(this, admobId, adRequest, object : RewardedAdLoadCallback() {
            // A failed load disables the button and immediately requests another ad.
            override fun onAdFailedToLoad(adError: LoadAdError) {
                mRewardedAd = null
                rewardButton.isEnabled = false
                loadRewardedAd()
            }

            override fun onAdLoaded(rewardedAd: RewardedAd) {
                mRewardedAd = rewardedAd
                rewardButton.isEnabled = true

                mRewardedAd?.fullScreenContentCallback = object : FullScreenContentCallback() {

                    override fun onAdShowedFullScreenContent() {
                        // Cleared once shown so showRewardedAd cannot show the same ad twice; only
                        // the next onAdLoaded re-enables the button.
                        mRewardedAd = null
                    }

                    override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                        rewardButton.isEnabled = false
                        loadRewardedAd()
                    }

                    // Dismissal and show failure both start a fresh load, which re-enables the
                    // button when it succeeds.
                    override fun onAdDismissedFullScreenContent() {
                        rewardButton.isEnabled = false
                        loadRewardedAd()
                    }
                }
            }
        })
    }

    private fun loadRewardAd() {
        // A new RewardAd is built on every call, so retries and post-show reloads use the current
        // huaweiAdId.
        hRewardedAd = RewardAd(this, huaweiAdId)
        val rewardAdLoadListener: RewardAdLoadListener = object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
                rewardButton.isEnabled = true
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
                rewardButton.isEnabled = false
                huaweiAdControl -= 1

                if (huaweiAdControl < 0) {
                    huaweiAdId = "testx9dtjwj8hp"
                }
                loadRewardAd()
            }
        }
        hRewardedAd!!.loadAd(AdParam.Builder().build(), rewardAdLoadListener)
    }


    private fun showRewardedAd() {
        if (mRewardedAd != null) {
            // The reward callback adds 3 tokens; if no ad is held, the press only starts a load.
            mRewardedAd?.show(this) { _ ->
                tokenCountUp()
            }
        } else {
            loadRewardedAd()
        }
    }

    private fun showRewardAd() {
        // hRewardedAd is assigned only by loadRewardAd, which onCreate calls on the HMS path, the
        // same branch rewardButtonPressed takes to get here. If no ad has loaded yet, the press
        // does nothing.
        if (hRewardedAd!!.isLoaded) {
            hRewardedAd!!.show(this, object : RewardAdStatusListener() {
                override fun onRewardAdFailedToShow(errorCode: Int) {
                    loadRewardAd()
                }

                override fun onRewardAdClosed() {
                    loadRewardAd()
                }

                override fun onRewarded(reward: Reward) {
                    tokenCountUp()
                }
            })
        }
    }

    /**
     * Chooses the show method by the same HMS check onCreate used to pick which ad to load.
     */
    fun rewardButtonPressed(view: View) {
        if (isHmsAvailable(this)) {
            showRewardAd()
        } else {
            showRewardedAd()
        }
    }

    fun playButtonPressed(view: View) {
        // With no tokens the press shows a toast instead of drawing, but the review countdown
        // below still decreases.
        if (tokenCount > 0) {
            mediaPlayer.start()

            // Ten BallPega3 instances get the same three views and a rising Long argument from 50L
            // to 1600L; the sound is started first.
            BallPega3(Ball01, Ball02, Ball03, 50L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 100L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 150L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 200L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 300L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 400L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 500L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 800L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 1100L).textChange()
            BallPega3(Ball01, Ball02, Ball03, 1600L).textChange()

            // Spends one token after the draws; the guard above keeps this screen from taking the
            // count below zero.
            tokenCountDown()
        } else {
            Toast.makeText(this, R.string.toast_string, Toast.LENGTH_LONG).show()
        }

        adReviewCountDown()

    }

    private fun tokenCountDown() {
        val sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // The in-memory count, the on-screen text and the stored INT_KEY value change together;
        // apply writes to disk asynchronously.
        tokenCount -= 1
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)
        editor.putInt("INT_KEY", tokenCount)
        editor.apply()
    }

    private fun tokenCountUp() {
        val sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Each earned reward adds 3, so one watched ad pays for three plays.
        tokenCount += 3
        tokenText.text = String.format(getString(R.string.token_string), tokenCount)
        editor.putInt("INT_KEY", tokenCount)
        editor.apply()
    }

    private fun adReviewCountDown() {
        val sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
        val editor = sharedPreferences.edit()
        // Decrements even when no token was spent, because playButtonPressed calls this on both
        // branches.
        adReviewCountdown -= 1
        editor.putInt("AD_REVIEW_KEY", adReviewCountdown)
        editor.apply()
    }

    fun shareAppLink(view: View) {
        val sharingIntent = Intent(Intent.ACTION_SEND)
        sharingIntent.type = "text/plain"
        val shareBody = "\n${getString(R.string.share_message)}\n\n"
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))
        // The store link follows the HMS check: an AppGallery link built from appGalleryId with a
        // C prefix, or a Play Store link built from the package name.
        sharingIntent.putExtra(
            Intent.EXTRA_TEXT, if (isHmsAvailable(this))
                """${shareBody}https://appgallery.huawei.com/#/app/C${appGalleryId}""".trimIndent() else
                """${shareBody}https://play.google.com/store/apps/details?id=$packageName""".trimIndent()
        )

        // Package names passed to CustomChooserIntent.create as exclusions, together with the
        // share intent and the chooser title.
        val excludedPackages: MutableList<String> = mutableListOf(
            "com.whatsapp",
            "com.instagram.android",
            "com.twitter.android",
            "com.facebook.orca",
            "com.twitter.android.lite",
            "com.snapchat.android",
            "com.facebook.lite",
            "com.facebook.katana",
            "com.facebook.mlite",
            "com.viber.voip",
            "com.tumblr",
            "com.skype.raider",
            "jp.naver.line.android",
            "org.telegram.messenger",
            "com.google.android.gm"
        )
        val customChooser = CustomChooserIntent.create(
            packageManager,
            sharingIntent,

            getString(R.string.share_app_button_string),
            excludedPackages
        )
        startActivity(customChooser)
    }

    private fun isHmsAvailable(context: Context?): Boolean {
        // A null context yields false, which sends callers down the Google Mobile Ads path;
        // otherwise only an exact SUCCESS result counts as available.
        return if (null != context) {
            ConnectionResult.SUCCESS ==
                HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
        } else false
    }

}
