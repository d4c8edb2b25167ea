/*
 * Runs a token-based draw screen whose tokens and review countdown live in the "tokenCount"
 * SharedPreferences file under INT_KEY and AD_REVIEW_KEY. onCreate picks Huawei rewarded ads when
 * HMS reports success, otherwise AdMob, and starts loading one; the reward button is enabled only
 * while a loaded ad is reported. Pressing play spends one token and calls textChange on ten
 * BallPremia2 objects built with increasing delays, while a finished rewarded ad adds three
 * tokens. onStart rereads both counters, may request an in-app review, and wires the spinner to
 * open the other game screens.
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

class Premia2 : AppCompatActivity() {

   lateinit var mediaPlayer: MediaPlayer
   lateinit var Ball01: TextView
   lateinit var Ball02: TextView
   lateinit var tokenText: TextView
   /**
    * In-memory copy of INT_KEY; every change also writes the label and the preference so the three
    * stay equal.
    */
   var tokenCount = 0
   /**
    * Decremented on every play press; with the default 11, the twelfth press brings it to -1 and
    * the next onStart requests a review.
    */
   var adReviewCountdown = 0

   //AdMob
   var mRewardedAd: RewardedAd? = null
   /**
    * Enabled by the load callbacks and disabled on failure, dismissal or a new load, so it tracks
    * whether an ad is ready.
    */
   lateinit var rewardButton: Button

   //Huawei
   private var hRewardedAd: RewardAd? = null
   /**
    * Failure budget for Huawei loads: starting at 5, the sixth failure makes it -1 and switches
    * huaweiAdId.
    */
   var huaweiAdControl = 5

   private val appGalleryId = "YOUR_APPGALLERY_APP_ID"
   private val admobId = "YOUR_ADMOB_REWARDED_AD_UNIT_ID"
   /**
    * A var because the Huawei load-failure path reassigns it.
    */
   private var huaweiAdId = "YOUR_HUAWEI_REWARD_AD_ID"
   /**
    * Index of this screen in lotto_choices; the spinner listener treats position 1 as the current
    * screen.
    */
   private val spinnerSet = 1

   override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      setContentView(R.layout.activity_premia2)
      requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

      //Reward Button
      rewardButton = findViewById(R.id.rewardButton)

      //MediaPlayer setup
      mediaPlayer = MediaPlayer.create(this, R.raw.success_sound)

      Ball01 = findViewById(R.id.Ball01)
      Ball02 = findViewById(R.id.Ball02)

      // The provider is chosen once here; rewardButtonPressed repeats the same check so the show
      // call matches the provider that was loaded.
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
         //Specify layout for dropdown
         adapter.setDropDownViewResource(R.layout.spinner_list)
         //Apply adapter to spinner
         spinner.adapter = adapter
      }

      //Set spinner default
      spinner.setSelection(spinnerSet)

      // Defaults apply only on first run: 5 tokens and a review countdown of 11.
      val sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
      tokenCount = sharedPreferences.getInt("INT_KEY", 5)
      adReviewCountdown = sharedPreferences.getInt("AD_REVIEW_KEY", 11)

      //Set Token Text
      tokenText = findViewById(R.id.token_text)
      tokenText.text = String.format(getString(R.string.token_string), tokenCount)
   }

   /**
    * The player is released before super, so it cannot be started after this point.
    */
   override fun onDestroy() {
      mediaPlayer.release()
      super.onDestroy()
   }

   override fun onStart() {
      super.onStart()

      // Another screen may have spent or earned tokens since this one last showed them.
      val prefs = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
      // The current field is the fallback, so a missing key keeps the value already in memory.
      tokenCount = prefs.getInt("INT_KEY", tokenCount)
      adReviewCountdown = prefs.getInt("AD_REVIEW_KEY", adReviewCountdown)
      tokenText.text = String.format(getString(R.string.token_string), tokenCount)

      //Start In-app rate and review
      if (adReviewCountdown < 0)
         // Checked on every onStart, so the request repeats each time while the countdown stays
         // negative.
         InAppReview(this).inAppReview()

      val spinner: Spinner = findViewById(R.id.spinner)
      // The listener is attached after onCreate has selected position 1, and that selection can
      // still be reported here, so position 1 must stay a no-op or the screen would leave itself.
      spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
         override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            if (position == 0) {
               val intent = Intent(this@Premia2, LotoSuperPremio::class.java)
               startActivity(intent)
            } else if (position == 1) {
               // Current screen, stay here
            } else if (position == 2) {
               val intent = Intent(this@Premia2, Pega3::class.java)
               startActivity(intent)
            }
         }

         override fun onNothingSelected(parent: AdapterView<*>?) {
            //Nothing to do here
         }
      }
   }

   /**
    * Each failure disables the button and calls this method again at once, so loading repeats
    * until one succeeds.
    */
   fun loadRewardedAd() {
      val adRequest = AdRequest.Builder().build()
      RewardedAd.load(this, admobId, adRequest, object : RewardedAdLoadCallback() {
         override fun onAdFailedToLoad(adError: LoadAdError) {
            mRewardedAd = null
            rewardButton.isEnabled = false
            loadRewardedAd()
         }

         override fun onAdLoaded(rewardedAd: RewardedAd) {
            mRewardedAd = rewardedAd
            rewardButton.isEnabled = true

            // Set at load time so that every ad that is shown clears the reference and triggers a
            // fresh load when it closes or fails.
            mRewardedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
               override fun onAdShowedFullScreenContent() {
                  // Clearing here makes showRewardedAd start a new load instead of showing the
                  // same ad twice.
                  mRewardedAd = null
               }

               override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                  rewardButton.isEnabled = false
                  loadRewardedAd()
               }

               override fun onAdDismissedFullScreenContent() {
                  rewardButton.isEnabled = false
                  loadRewardedAd()
               }
            }
         }
      })
   }

   /**
    * Builds a new RewardAd on every call, replacing the previous one, and uses whatever huaweiAdId
    * holds at that moment.
    */
   private fun loadRewardAd() {
      hRewardedAd = RewardAd(this, huaweiAdId)
      val rewardAdLoadListener: RewardAdLoadListener =
         object : RewardAdLoadListener() {
            override fun onRewardedLoaded() {
               rewardButton.isEnabled = true
            }

            override fun onRewardAdFailedToLoad(errorCode: Int) {
               rewardButton.isEnabled = false
               huaweiAdControl = huaweiAdControl - 1

               // After repeated failures fall back to the test ad id
               if (huaweiAdControl < 0) {
                  // From this point on, every later Huawei load in this activity uses this id,
                  // because nothing resets it or huaweiAdControl.
                  huaweiAdId = "testx9dtjwj8hp"
               }

               loadRewardAd()
            }
         }

      hRewardedAd!!.loadAd(AdParam.Builder().build(), rewardAdLoadListener)
   }

   /**
    * With no loaded ad, the press only starts a load; the user has to press again once the button
    * is enabled.
    */
   private fun showRewardedAd() {
      if (mRewardedAd != null) {
         mRewardedAd?.show(this) { tokenCountUp() }
      } else {
         loadRewardedAd()
      }
   }

   private fun showRewardAd() {
      // If no Huawei ad is loaded, the press does nothing.
      if (hRewardedAd!!.isLoaded) {
         hRewardedAd!!.show(this, object : RewardAdStatusListener() {
            override fun onRewardAdClosed() {
               loadRewardAd()
            }

            override fun onRewardAdFailedToShow(errorCode: Int) {
               loadRewardAd()
            }

            override fun onRewarded(reward: Reward) {
               // The grant happens on the reward event, not on close, so closing early gives no
               // tokens.
               tokenCountUp()
            }
         })
      }
   }

   fun rewardButtonPressed(view: View) {
      if (isHmsAvailable(this))
         showRewardAd()
      else
         showRewardedAd()
   }

   /**
    * Plays only while tokens remain; otherwise a toast is shown, but the review countdown still
    * drops on every press.
    */
   fun playButtonPressed(view: View) {
      if (tokenCount > 0) {
         mediaPlayer.start()
         BallPremia2(Ball01, Ball02, 50L).textChange()
         BallPremia2(Ball01, Ball02, 100L).textChange()
         BallPremia2(Ball01, Ball02, 150L).textChange()
         BallPremia2(Ball01, Ball02, 200L).textChange()
         BallPremia2(Ball01, Ball02, 300L).textChange()
         BallPremia2(Ball01, Ball02, 400L).textChange()
         BallPremia2(Ball01, Ball02, 500L).textChange()
         BallPremia2(Ball01, Ball02, 800L).textChange()
         BallPremia2(Ball01, Ball02, 1100L).textChange()
         BallPremia2(Ball01, Ball02, 1600L).textChange()
         // Runs only after the tokenCount > 0 check, so this path never takes the count below 0.
         tokenCountDown()

      } else {
         Toast.makeText(this, R.string.toast_string, Toast.LENGTH_LONG).show()
      }

      adReviewCountDown()
   }

   /**
    * Updates the field, the label and the stored value; apply writes the value in the background.
    */
   private fun tokenCountDown() {
      val  sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
      val editor = sharedPreferences.edit()
      tokenCount -= 1
      tokenText.text = String.format(getString(R.string.token_string), tokenCount)
      editor.putInt("INT_KEY", tokenCount)
      editor.apply()
   }

   private fun tokenCountUp() {
      val  sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
      val editor = sharedPreferences.edit()
      // Each reward adds 3 tokens, so 0 becomes 3, which allows three plays.
      tokenCount += 3
      tokenText.text = String.format(getString(R.string.token_string), tokenCount)
      editor.putInt("INT_KEY", tokenCount)
      editor.apply()
   }

   /**
    * Not shown on screen; it only feeds the onStart review check.
    */
   private fun adReviewCountDown() {
      val  sharedPreferences = getSharedPreferences("tokenCount", Context.MODE_PRIVATE)
      val editor = sharedPreferences.edit()
      adReviewCountdown -= 1
      editor.putInt("AD_REVIEW_KEY", adReviewCountdown)
      editor.apply()
   }

   // Share the app link
   fun shareAppLink(@Suppress("UNUSED_PARAMETER") view: View) {
      val intent = Intent(Intent.ACTION_SEND)
      intent.type = "text/plain"
      intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name))

      // The leading line is blank, so trimIndent in the texts below drops it and the shared text
      // starts with the message.
      val shareMessage =
         "\n${getString(R.string.share_message)}\n\n"
      
            // The store link follows the same HMS check: the AppGallery id when HMS is available,
            // otherwise the Play Store link built from packageName.
            if (isHmsAvailable(this))
               intent.putExtra(
                  Intent.EXTRA_TEXT,
                  "${shareMessage}https://appgallery.huawei.com/#/app/C$appGalleryId".trimIndent()
               )
            else
               intent.putExtra(
               Intent.EXTRA_TEXT,
               "${shareMessage}https://play.google.com/store/apps/details?id=$packageName".trimIndent()
            )

      // Package names passed to CustomChooserIntent.create as its excluded list.
      val excludedPackages = mutableListOf(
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

      val chooserIntent = CustomChooserIntent.create(
         packageManager,
         intent,
         getString(R.string.share_app_button_string),
         excludedPackages
      )

      startActivity(chooserIntent)
   }

   /**
    * Returns false for a null context and true only when HMS reports ConnectionResult.SUCCESS.
    */
   private fun isHmsAvailable(context: Context?): Boolean {
      return (context != null
              && (HuaweiApiAvailability.getInstance().isHuaweiMobileServicesAvailable(context)
              == ConnectionResult.SUCCESS))
   }
}
