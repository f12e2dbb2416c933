/*
 * Hosts the camera color picker fragment in a fullscreen activity and offers an interstitial ad
 * through the AdGate methods. On first creation it builds the fragment from the launching intent's
 * extras and adds it under the "color_picker_fragment" tag. After recreation it takes back the
 * instance that onSaveInstanceState stored under that same tag. On finish it returns RESULT_OK
 * only when the fragment asks for an ad.
 */
package ro.velrora.kameleon.colorpicker.activities

import android.os.Bundle
import com.google.android.gms.ads.InterstitialAd
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.activities.FullscreenActivity
import ro.velrora.kameleon.base.share.AdsManager
import ro.velrora.kameleon.colorpicker.fragments.CameraColorPickerFragment

class CameraColorPickerActivity: FullscreenActivity(), AdsManager.AdGate {

    override fun getLayoutId(): Int = R.layout.activity_camera_color_picker

    override fun getHomeActivityClass(): Class<*> = CameraColorPickerActivity::class.java

    override fun shouldRedirectIfTaskRoot(): Boolean = false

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

    private lateinit var cameraColorPickerFragment: CameraColorPickerFragment

    override fun onActivityReady(savedInstanceState: Bundle?) {
        // A new ad object is created and loaded on every start, including recreation after a
        // configuration change.
        interstitialAd = InterstitialAd(this)
        AdsManager.INSTANCE.loadInterstitial(interstitialAd!!)

        // Reusing the saved fragment avoids adding a second copy, because the FragmentManager
        // already re-adds the old one after recreation.
        if (savedInstanceState != null) {
            cameraColorPickerFragment = supportFragmentManager.getFragment(savedInstanceState, "color_picker_fragment") as CameraColorPickerFragment
        } else {
            cameraColorPickerFragment = CameraColorPickerFragment()
            cameraColorPickerFragment.arguments = intent.extras
            supportFragmentManager
                .beginTransaction()
                .add(R.id.color_picker_wrapper, cameraColorPickerFragment, "color_picker_fragment")
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle?) {
        super.onSaveInstanceState(outState)
        // The key must match the one read in onActivityReady.
        outState?.let{ supportFragmentManager.putFragment(outState, "color_picker_fragment", cameraColorPickerFragment) }
    }

    override fun finish() {
        // This reads the lateinit fragment field, so onActivityReady must have run first; without
        // setResult the caller gets RESULT_CANCELED.
        if (cameraColorPickerFragment.isShouldShowAd()) {
            setResult(RESULT_OK)
        }
        super.finish()
    }
}
