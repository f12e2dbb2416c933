package ro.velrora.kameleon.colorpicker.fragments

import android.graphics.BitmapFactory
import android.graphics.ImageFormat
import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.YuvImage
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v4.a.a.f
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.b.a.af
import com.b.a.p
import com.b.a.q
import com.b.a.s
import com.google.android.gms.ads.e
import java.io.ByteArrayOutputStream
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.fragments.BaseFragment
import ro.velrora.kameleon.base.share.AdsManager
import ro.velrora.kameleon.base.share.AnalyticsEvents
import ro.velrora.kameleon.base.share.OnboardingHelper
import ro.velrora.kameleon.base.share.PurchaseHelper
import ro.velrora.kameleon.base.share.ShareAndRate
import ro.velrora.kameleon.base.views.KameleonCamera
import ro.velrora.kameleon.colorpicker.activities.CameraColorPickerActivity
import ro.velrora.kameleon.colorpicker.views.ColorPickerDetailsView
import ro.velrora.kameleoncore.manager.Callbacks
import ro.velrora.kameleoncore.manager.DataManager

class CameraColorPickerFragment : BaseFragment(), Callbacks.Listener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_color_picker
    }

    private lateinit var adWrapper: LinearLayout
    private lateinit var ad: e

    private lateinit var camera: KameleonCamera
    private lateinit var handler: Handler
    private lateinit var picker: ImageView

    private var pickedColor: Int = 0
    private var confirmedColor: Int = 0
    private lateinit var colorPickerDetails: ColorPickerDetailsView
    private var isColorPicked: Boolean = false
    private lateinit var colorsList: ImageView
    private lateinit var flash: ImageView
    private lateinit var pickColor: Button
    private var shouldShowAd: Boolean = false

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        adWrapper = rootView.findViewById(R.id.ad_wrapper)
        ad = e(context)
        AdsManager.loadBanner(getActivity(), adWrapper, ad)
        camera = rootView.findViewById(R.id.camera)
        camera.a(object : s {
            override fun a(frame: q) {
                decodeFrame(frame)
            }
        })
        handler = Handler(Looper.getMainLooper())

        picker = rootView.findViewById(R.id.picker)
        picker.setOnClickListener {
            confirmColor()
        }
        colorPickerDetails = rootView.findViewById(R.id.color_picker_details)
        colorPickerDetails.setSaveClickListener(View.OnClickListener {
            // Zero means nothing has been confirmed yet, so a fully transparent black pick can
            // never be saved.
            if (confirmedColor != 0) {
                // isColorPicked true means the color is not yet stored, so the same button either
                // saves or deletes it.
                if (isColorPicked) {
                    DataManager.instance.saveColor(context, confirmedColor)
                } else {
                    DataManager.instance.deleteColor(context, confirmedColor)
                }
            } else {
                Toast.makeText(context, getString(R.string.first_select_color), Toast.LENGTH_SHORT).show()
            }
        })

        colorsList = rootView.findViewById(R.id.colors_list)
        colorsList.setOnClickListener {
            getActivity()?.onBackPressed()
        }
        flash = rootView.findViewById(R.id.flash)
        flash.setOnClickListener { toggleFlash() }
        OnboardingHelper.showCameraPickOnboarding(
            getActivity(),
            picker,
            colorPickerDetails.findViewById(R.id.save)
        )

        pickColor = rootView.findViewById(R.id.pick_color)
        pickColor.setOnClickListener { confirmColor() }
    }

    /**
     * Registration is keyed by uniqueId, and onFragmentDetached must pass the same id to
     * unregister.
     */
    override fun onFragmentAttached(uniqueId: String) {
        DataManager.instance.addListener(this, uniqueId)
    }

    fun setShouldShowAd(shouldShowAd: Boolean) {
        this.shouldShowAd = shouldShowAd
    }

    override fun onFragmentDetached(uniqueId: String) {
        DataManager.instance.removeListener(uniqueId)
    }

    override fun onResult(isColorPicked: Boolean) {
        // DataManager callbacks may arrive off the main thread, so view and flag updates are
        // posted to the main looper.
        handler.post {
            if (isColorPicked) {
                this@CameraColorPickerFragment.isColorPicked = true
                colorPickerDetails.showUnsavedState()
            } else {
                this@CameraColorPickerFragment.isColorPicked = false
                colorPickerDetails.showSavedState()
            }
        }
    }

    fun isShouldShowAd(): Boolean {
        return shouldShowAd
    }

    /**
     * Fires after a save: the flag flips to false so the next tap on save deletes instead.
     */
    override fun onStarted() {
        handler.post {
            colorPickerDetails.showSavedState()
            Toast.makeText(context, getString(R.string.color_saved), Toast.LENGTH_SHORT).show()
            isColorPicked = false
            val activity = this@CameraColorPickerFragment.getActivity()
            // Casting throws if this fragment is hosted by any activity other than
            // CameraColorPickerActivity.
            val context = this@CameraColorPickerFragment.getActivity() as CameraColorPickerActivity
            AdsManager.showAdIfAllowed(activity, context)
            ShareAndRate.updateRateCounters(context)
            setShouldShowAd(true)
            AnalyticsEvents.logSaveColorFromCamera()
        }
    }

    /**
     * Fires after a delete: the flag returns to true so the next tap saves again.
     */
    override fun onFinished() {
        handler.post {
            colorPickerDetails.showUnsavedState()
            Toast.makeText(context, getString(R.string.color_deleted), Toast.LENGTH_SHORT).show()
            isColorPicked = true
            setShouldShowAd(true)

            AnalyticsEvents.logOpenDeleteColorCamera()
        }
    }

    /**
     * Unlike the other callbacks this is not posted to the handler, so it runs on whichever thread
     * DataManager calls from.
     */
    override fun onFailed() {
        PurchaseHelper.showColorLimitDialog(getActivity())
    }

    private fun toggleFlash() {
        var colorId: Int
        // Only TORCH counts as on; any other mode switches to TORCH, and the icon tint follows the
        // new state.
        if (camera.getFlash() == p.TORCH) {
            camera.setFlash(p.OFF)
            colorId = R.color.colorGray
        } else {
            camera.setFlash(p.TORCH)
            colorId = R.color.colorLightGray
        }
        flash.setColorFilter(
            f.b(resources, colorId, null),
            PorterDuff.Mode.SRC_IN
        )
    }

    // Converts the camera frame to a bitmap off the main thread and samples its center pixel
    private fun decodeFrame(q: q) {
        // Frames arrive continuously, so YUV-to-JPEG decoding runs on the AsyncTask pool to keep
        // the main thread free; only the pixel read and view update are posted back.
        AsyncTask.execute {
            val data: ByteArray? = q.c()
            val size: af? = q.e()
            val orientation = q.f()
            // Frames lacking data or size, or with orientation -1, are dropped, leaving
            // pickedColor at its previous value.
            if (data != null && size != null && orientation != -1) {
                val outputStream = ByteArrayOutputStream()
                val yuvImage =
                    YuvImage(data, ImageFormat.NV21, size.a(), size.b(), null)
                // Quality 50 is enough because only one pixel is sampled; the whole frame is
                // compressed, never a crop.
                yuvImage.compressToJpeg(Rect(0, 0, size.a(), size.b()), 50, outputStream)
                val jpegArray = outputStream.toByteArray()
                val image = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.size)
                handler.post {
                    // Samples the exact center, e.g. a 1280x720 frame reads pixel (640, 360); the
                    // picker overlay is expected to sit there.
                    pickedColor =
                        image.getPixel(size.a().div(2), size.b().div(2))
                    picker.setColorFilter(
                        pickedColor,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    private fun confirmColor() {
        confirmedColor = pickedColor
        isColorPicked = true
        colorPickerDetails.setContent(confirmedColor)
        AnalyticsEvents.logSelectColorFromPicker()
    }

    override fun onDestroy() {
        super.onDestroy()
        camera.e()
    }

    override fun onPause() {
        super.onPause()
        camera.d()
    }

    override fun onResume() {
        super.onResume()
        camera.c()
        // Rechecks whether the confirmed color is stored, since it may have changed while paused;
        // the result comes back through onResult.
        DataManager.instance.checkColor(context, confirmedColor)
    }

    companion object
}
