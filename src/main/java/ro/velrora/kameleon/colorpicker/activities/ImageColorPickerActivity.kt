/*
 * Hosts the image color picker fragment in a fullscreen activity and offers an interstitial ad
 * through the AdGate methods. On first creation it builds the fragment from the launching intent's
 * extras and adds it under the "image_color_picker_fragment" tag. After recreation it takes back
 * the instance saved under that same tag in onSaveInstanceState. Permission results are handed to
 * the fragment. On finish, the fragment's colorUpdated flag decides whether the caller receives
 * RESULT_OK.
 */
package ro.velrora.kameleon.colorpicker.activities

import android.os.Bundle
import com.google.android.gms.ads.InterstitialAd
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.activities.FullscreenActivity
import ro.velrora.kameleon.base.share.AdsManager
import ro.velrora.kameleon.colorpicker.fragments.ImageColorPickerFragment

class ImageColorPickerActivity : FullscreenActivity(),
        AdsManager.AdGate {
    override fun getLayoutId(): Int = R.layout.activity_image_color_picker

    override fun getHomeActivityClass(): Class<*> = ImageColorPickerActivity::class.java

    override fun shouldRedirectIfTaskRoot(): Boolean = true

    private var interstitialAd: InterstitialAd? = null

    /**
     * Reports false when no ad object exists yet or it has not finished loading.
     */
    override fun canShowAd(): Boolean {
        return interstitialAd?.isLoaded ?: false
    }

    override fun showAd() {
        interstitialAd?.show()
    }

    private lateinit var imageColorPickerFragment: ImageColorPickerFragment

    override fun onActivityReady(savedInstanceState: Bundle?) {
        // A new ad object is created and loaded on every start, including recreation.
        interstitialAd = InterstitialAd(this)
        AdsManager.INSTANCE.loadInterstitial(interstitialAd!!)

        // The FragmentManager re-adds the old fragment after recreation, so it is looked up here
        // rather than added again.
        if (savedInstanceState != null) {
            imageColorPickerFragment = supportFragmentManager.getFragment(savedInstanceState, "image_color_picker_fragment") as ImageColorPickerFragment
        } else {
            imageColorPickerFragment = ImageColorPickerFragment()
            // The launch intent's extras are passed on unchanged as the fragment's arguments.
            imageColorPickerFragment.arguments = intent.extras
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.image_color_picker_wrapper, imageColorPickerFragment, "image_color_picker_fragment")
                    .commit()
        }
    }

    /**
     * Permission results are sent to the fragment explicitly, then passed to super; this needs the
     * lateinit fragment field to be set already.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        imageColorPickerFragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onActivityReady.
        outState?.let{ supportFragmentManager.putFragment(outState, "image_color_picker_fragment", imageColorPickerFragment) }
    }

    override fun finish() {
        // Without setResult the caller receives RESULT_CANCELED, so only a changed color is
        // reported as OK.
        if (imageColorPickerFragment.colorUpdated) {
            setResult(RESULT_OK)
        }
        super.finish()
    }
}
