/*
 * A camera screen samples the color at the center of each preview frame, lets the user confirm it,
 * and saves or removes that color through DataManager. Frames are decoded on a background task,
 * and the sampled color is posted to a main-looper handler that tints the picker icon. Tapping the
 * picker or the button copies that sample into confirmedColor. The save button calls unlockItem or
 * removeItem depending on isColorPicked, and DataManager answers through the Callbacks.Listener
 * methods, which flip that flag and the pinned icon on the main thread. The lateinit views are
 * only assigned in initViews, so the lifecycle overrides and callbacks depend on it having run
 * first.
 */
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
import android.support.v4.content.res.ResourcesCompat
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.gms.ads.AdView
import com.otaliastudios.cameraview.Flash
import com.otaliastudios.cameraview.Frame
import com.otaliastudios.cameraview.FrameProcessor
import com.otaliastudios.cameraview.Size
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
import ro.velrora.kameleoncore.storage.Callbacks
import ro.velrora.kameleoncore.storage.DataManager

class CameraColorPickerFragment : BaseFragment(), Callbacks.Listener {
    override fun getLayoutId(): Int {
        return R.layout.fragment_camera_color_picker
    }

    private lateinit var adWrapper: LinearLayout
    private lateinit var ad: AdView

    private lateinit var camera: KameleonCamera
    private lateinit var handler: Handler
    private lateinit var picker: ImageView

    /**
     * The latest center color sampled from the preview, overwritten on the main thread for each
     * decoded frame.
     */
    private var pickedColor: Int = 0
    /**
     * The color the user confirmed; 0 means nothing is confirmed yet, so a sampled value of 0
     * would also read as no selection.
     */
    private var confirmedColor: Int = 0
    private lateinit var colorPickerDetails: ColorPickerDetailsView
    /**
     * Chooses the save action: true calls unlockItem and false calls removeItem; confirmColor and
     * the DataManager callbacks set it.
     */
    private var isColorPicked: Boolean = false
    private lateinit var colorsList: ImageView
    private lateinit var flash: ImageView
    private lateinit var pickColor: Button
    /**
     * Set to true after a save or a delete callback; nothing in this class sets it back to false.
     */
    private var shouldShowAd: Boolean = false

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        adWrapper = rootView.findViewById(R.id.ad_wrapper)
        ad = AdView(context)
        // The AdView is built in code rather than taken from the layout, and is handed with its
        // wrapper to AdsManager for loading.
        AdsManager.INSTANCE.loadBanner(getActivity(), adWrapper, ad)
        camera = rootView.findViewById(R.id.camera)
        // Each preview frame goes to decodeFrame, which returns at once and does the decoding on a
        // background task.
        camera.addFrameProcessor(object : FrameProcessor {
            override fun process(frame: Frame) {
                decodeFrame(frame)
            }
        })
        // A main-looper handler lets background decoding and DataManager callbacks update views on
        // the UI thread.
        handler = Handler(Looper.getMainLooper())

        picker = rootView.findViewById(R.id.picker)
        picker.setOnClickListener {
            confirmColor()
        }
        colorPickerDetails = rootView.findViewById(R.id.color_picker_details)
        colorPickerDetails.setSaveClickListener(View.OnClickListener {
            // A zero confirmedColor means nothing is confirmed, so the user gets a prompt instead
            // of a DataManager call.
            if (confirmedColor != 0) {
                if (isColorPicked) {
                    DataManager.getInstance().unlockItem(context, confirmedColor)
                } else {
                    DataManager.getInstance().removeItem(context, confirmedColor)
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
        OnboardingHelper.INSTANCE.showCameraPickOnboarding(
            getActivity(),
            picker,
            colorPickerDetails.findViewById(R.id.save)
        )

        pickColor = rootView.findViewById(R.id.pick_color)
        pickColor.setOnClickListener { confirmColor() }
    }

    override fun onFragmentAttached(uniqueId: String) {
        // Registers this fragment with DataManager under uniqueId; onFragmentDetached clears the
        // entries matching the same id.
        DataManager.getInstance().store(this, uniqueId)
    }

    fun setShouldShowAd(shouldShowAd: Boolean) {
        this.shouldShowAd = shouldShowAd
    }

    override fun onFragmentDetached(uniqueId: String) {
        DataManager.getInstance().clearMatching(uniqueId)
    }

    override fun onResult(isColorPicked: Boolean) {
        // Posting to the handler runs the icon change on the UI thread whatever thread calls in,
        // and the result decides the next save action.
        handler.post {
            if (isColorPicked) {
                this@CameraColorPickerFragment.isColorPicked = true
                colorPickerDetails.showPinnedIcon()
            } else {
                this@CameraColorPickerFragment.isColorPicked = false
                colorPickerDetails.showUnpinnedIcon()
            }
        }
    }

    fun isShouldShowAd(): Boolean {
        return shouldShowAd
    }

    override fun onStarted() {
        // Runs after a save: the icon becomes unpinned and isColorPicked becomes false, so the
        // next save tap removes the color instead.
        handler.post {
            colorPickerDetails.showUnpinnedIcon()
            Toast.makeText(context, getString(R.string.color_saved), Toast.LENGTH_SHORT).show()
            isColorPicked = false
            val activity = this@CameraColorPickerFragment.getActivity()
            // The cast requires the host activity to be CameraColorPickerActivity; with any other
            // host it throws ClassCastException.
            val pickerActivity = this@CameraColorPickerFragment.getActivity() as CameraColorPickerActivity
            AdsManager.INSTANCE.showAdIfAllowed(activity, pickerActivity)
            ShareAndRate.instance.updateRateCounters(pickerActivity)
            setShouldShowAd(true)
            AnalyticsEvents.instance.logSaveColorFromCamera()
        }
    }

    override fun onFinished() {
        // Mirrors onStarted after a delete: the icon is pinned and isColorPicked becomes true, so
        // the next save tap unlocks the color again.
        handler.post {
            colorPickerDetails.showPinnedIcon()
            Toast.makeText(context, getString(R.string.color_deleted), Toast.LENGTH_SHORT).show()
            isColorPicked = true
            setShouldShowAd(true)

            AnalyticsEvents.instance.logOpenDeleteColorCamera()
        }
    }

    override fun onFailed() {
        // The save did not go through, so isColorPicked and the pinned icon keep their current
        // state.
        PurchaseHelper.INSTANCE.showColorLimitDialog(getActivity())
    }

    private fun toggleFlash() {
        var colorId: Int
        // TORCH switches to OFF with a gray icon; any other mode, including OFF or AUTO, switches
        // to TORCH with a light gray icon.
        if (camera.getFlash() == Flash.TORCH) {
            camera.setFlash(Flash.OFF)
            colorId = R.color.colorGray
        } else {
            camera.setFlash(Flash.TORCH)
            colorId = R.color.colorLightGray
        }
        flash.setColorFilter(
            ResourcesCompat.getColor(resources, colorId, null),
            PorterDuff.Mode.SRC_IN
        )
    }

    // Converts the camera frame to a bitmap off the main thread and samples its center pixel
    private fun decodeFrame(frame: Frame) {
        AsyncTask.execute {
            // The frame fields are read inside the task, and a null buffer, a null size or a
            // rotation of -1 skips the frame without sampling.
            val data: ByteArray? = frame.getData()
            val size: Size? = frame.getSize()
            val orientation = frame.getRotation()
            if (data != null && size != null && orientation != -1) {
                val outputStream = ByteArrayOutputStream()
                val yuvImage =
                    YuvImage(data, ImageFormat.NV21, size.getWidth(), size.getHeight(), null)
                // BitmapFactory cannot read raw NV21 data, so the whole frame is compressed to
                // JPEG at quality 50 and decoded back into a Bitmap that supports getPixel.
                yuvImage.compressToJpeg(Rect(0, 0, size.getWidth(), size.getHeight()), 50, outputStream)
                val jpegArray = outputStream.toByteArray()
                val image = BitmapFactory.decodeByteArray(jpegArray, 0, jpegArray.size)
                handler.post {
                    // Samples the center pixel: a 1280x720 frame gives (640, 360). Integer
                    // division rounds odd sizes down, and the frame's rotation is not applied.
                    pickedColor =
                        image.getPixel(size.getWidth().div(2), size.getHeight().div(2))
                    picker.setColorFilter(
                        pickedColor,
                        PorterDuff.Mode.SRC_IN
                    )
                }
            }
        }
    }

    private fun confirmColor() {
        // Freezes the current live sample, and isColorPicked set to true makes the next save tap
        // call unlockItem.
        confirmedColor = pickedColor
        isColorPicked = true
        colorPickerDetails.setContent(confirmedColor)
        AnalyticsEvents.instance.logSelectColorFromPicker()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The camera is only stopped in onPause; it is fully released here, together with the
        // AdView built in initViews.
        camera.destroy()
        ad.destroy()
    }

    override fun onPause() {
        super.onPause()
        // Stopping here frees the camera while the screen is hidden, and onResume starts it again.
        camera.stop()
    }

    override fun onResume() {
        super.onResume()
        camera.start()
        // Rechecks the confirmed color with DataManager on each resume; before any confirmation
        // this passes 0.
        DataManager.getInstance().checkItem(context, confirmedColor)
    }

    companion object
}
