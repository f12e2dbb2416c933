/*
 * Lets the user choose an image from storage, shows it, and samples the pixel under a draggable
 * picker dot, then saves or deletes that color through the UriManager singleton. Tapping either
 * select control checks the storage permission and opens a Matisse chooser. The chosen URI is
 * handed to UriManager, and onUriChanged loads a URI into the image view with Picasso. Touch
 * listeners call refreshColor, which runs the sampling Runnable built once in
 * extractColorFromImage on an AsyncTask worker; that Runnable posts its result back to the main
 * thread. The flags imageLoaded, busy and saved are shared between the main thread and those
 * workers.
 */
package ro.velrora.kameleon.colorpicker.fragments

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.support.v4.app.ActivityCompat
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.google.android.gms.ads.AdView
import com.squareup.picasso.Callback
import com.squareup.picasso.MemoryPolicy
import com.squareup.picasso.Picasso
import com.zhihu.matisse.Matisse
import com.zhihu.matisse.MimeType
import com.zhihu.matisse.engine.impl.PicassoEngine
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.fragments.BaseFragment
import ro.velrora.kameleon.base.share.AdsManager
import ro.velrora.kameleon.base.share.AnalyticsEvents
import ro.velrora.kameleon.base.share.ColorPickerTouchListener
import ro.velrora.kameleon.base.share.OnboardingHelper
import ro.velrora.kameleon.base.share.PickerTouchListener
import ro.velrora.kameleon.base.share.PurchaseHelper
import ro.velrora.kameleon.base.share.ShareAndRate
import ro.velrora.kameleon.colorpicker.activities.ImageColorPickerActivity
import ro.velrora.kameleon.colorpicker.contracts.ImageColorPickerView
import ro.velrora.kameleon.colorpicker.views.ColorPickerDetailsView
import ro.velrora.kameleoncore.storage.UriCallbacks
import ro.velrora.kameleoncore.storage.UriManager

class ImageColorPickerFragment : BaseFragment(), ImageColorPickerView, UriCallbacks.Listener {

    private lateinit var mainHandler: Handler
    private lateinit var colorThread: Thread
    private lateinit var selectImage: Button
    private lateinit var image: ImageView
    private lateinit var colorPickerDetails: ColorPickerDetailsView
    private lateinit var topSelectImage: ImageView
    private lateinit var colorsList: ImageView
    private lateinit var pickerWrap: LinearLayout
    private lateinit var dotPicker: View
    private lateinit var picker: ImageView
    private lateinit var placeholder: ImageView
    /**
     * True from the moment a non-null URI starts loading until Picasso succeeds and the touch
     * listener is attached, or the load fails; refreshColor ignores every call in that window.
     */
    private var imageLoaded: Boolean = false
    /**
     * The save button reads this flag, calling saveUri when it is true and deleteUri when it is
     * false; a finished sample sets it true, and onUriChecked, onStarted and onFinished overwrite
     * it.
     */
    private var saved: Boolean = false
    /**
     * Last sampled ARGB color; 0 means nothing has been picked yet, so the save button only shows
     * a toast.
     */
    private var selectedColor: Int = 0
    var colorUpdated = false
    /**
     * True while a sample is pending; the worker clears it on every exit path: a null drawable, a
     * null matrix or bitmap, or after the result reaches the details view.
     */
    var busy = false
    /**
     * Null until an image has loaded; while it is set, the sampler takes its matrix from here
     * before falling back to the image's own matrix.
     */
    private var imageTouchListener: PickerTouchListener? = null
    private lateinit var adWrapper: LinearLayout
    private lateinit var ad: AdView

    /**
     * When the permission is missing, this asks for it with request code 2 and returns;
     * onRequestPermissionsResult opens the chooser once the permission is granted.
     */
    private fun checkStoragePermission() {
        val activity = activity as FragmentActivity
        // Check for storage permission
        val hasPermission = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (hasPermission != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(activity, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE), 2)
            return
        }

        pickImage()
    }

    private fun pickImage() {
        // Single-image chooser without camera capture; request code 3 must match the check in
        // onActivityResult.
        Matisse.from(this)
                .choose(MimeType.ofImage())
                .countable(false)
                .gridExpectedSize(1024)
                .capture(false)
                .maxSelectable(1)
                .restrictOrientation(1)
                .thumbnailScale(0.85f)
                .originalEnable(false)
                .imageEngine(PicassoEngine())
                .forResult(3)
    }

    private fun extractColorFromImage() {

        // Only builds the Runnable and stores it in colorThread; refreshColor executes it later.
        // Every view it touches is assigned later in initViews, before any sample can run.
        colorThread = Thread(Runnable {
            val coordinates = IntArray(2)

            // Both positions are window coordinates, so subtracting them gives the dot's offset
            // inside the image view.
            dotPicker.getLocationInWindow(coordinates)

            val imageCoordinates = IntArray(2)
            image.getLocationInWindow(imageCoordinates)

            if (image.drawable == null) {
                busy = false
                return@Runnable
            }
            val bmp = (image.drawable as BitmapDrawable).bitmap


            // Uses the matrix from the touch listener's attacher when there is one, and the image
            // view's matrix otherwise.
            var matrix: Matrix? = imageTouchListener?.attacher?.g() ?: image.matrix

            if (matrix != null && bmp != null) {

                val v = FloatArray(9)
                matrix.getValues(v)

                val translateX = v[Matrix.MTRANS_X].toInt()
                val translateY = v[Matrix.MTRANS_Y].toInt()

                // Example: dot at (300, 800), image view at (0, 200), translation (-50, 100) gives
                // x = 300 - 0 + 50 = 350 and y = 800 - 200 - 100 = 500.
                val x = coordinates[0] - imageCoordinates[0] - translateX
                val y = coordinates[1] - imageCoordinates[1] - translateY

                var transformed: Bitmap? = null
                try {
                    // Rendering the whole bitmap through the matrix puts scale and rotation into
                    // the copy, so only the translation has to be subtracted above. On
                    // OutOfMemoryError transformed stays null, every bounds check compares
                    // against 0, and the color falls back to white.
                    transformed = Bitmap.createBitmap(bmp, 0, 0, bmp.width, bmp.height, matrix, false)
                } catch (e: OutOfMemoryError) {
                    e.printStackTrace()
                }
                // Any coordinate outside the transformed bitmap clears allIsGood; the clamped
                // values are never sampled, because getPixel runs only when allIsGood is true.
                // Example: with a width of 400, x = 400 fails x >= 400, so the color becomes
                // white.
                var allIsGood = true
                var xScreen = x
                var yScreen = y
                if (x < 0) {
                    allIsGood = false
                    xScreen = 0
                }
                if (x >= transformed?.width ?: 0) {
                    allIsGood = false
                    xScreen = (transformed?.width ?: 0) - 1
                }
                if (y < 0) {
                    allIsGood = false
                    yScreen = 0
                }
                if (y >= transformed?.height ?: 0) {
                    allIsGood = false
                    yScreen = (transformed?.height ?: 0) - 1
                }

                if (allIsGood) {
                    selectedColor = transformed?.getPixel(xScreen, yScreen) ?: 0
                }

                if (!allIsGood) {
                    // Used whenever the dot lies off the image.
                    selectedColor = ResourcesCompat.getColor(resources, R.color.colorWhite, null)
                }

                // busy is cleared only after the details view shows the new color, so short
                // refreshes stay blocked until the display has caught up.
                mainHandler.post {
                    picker.setColorFilter(selectedColor, PorterDuff.Mode.SRC_IN)
                    colorPickerDetails.post {
                        colorPickerDetails.setContent(selectedColor)
                        busy = false
                        saved = true
                    }
                }

            } else {
                busy = false
            }
        })
    }

    override fun getLayoutId(): Int = R.layout.fragment_image_color_picker

    override fun onUriChanged(uri: Uri?) {
        // A null URI gives the empty state: only the select button stays visible.
        if (uri == null) {
            selectImage.visibility = View.VISIBLE
            image.visibility = View.GONE
            colorPickerDetails.visibility = View.GONE
            pickerWrap.visibility = View.GONE
            placeholder.visibility = View.GONE
            return
        }

        // Removes the previous listener so touches during the load cannot trigger a sample against
        // the old image's matrix.
        image.setOnTouchListener(null)


        imageLoaded = true
        selectImage.visibility = View.GONE
        colorPickerDetails.visibility = View.VISIBLE
        image.visibility = View.VISIBLE
        placeholder.visibility = View.VISIBLE // Show loading

        // Without the memory cache, the bitmap belongs only to this view, which lets onDetach
        // recycle it.
        Picasso.with(context).load(uri).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                .into(image, object : Callback {
                    override fun onSuccess() {
                        pickerWrap.visibility = View.VISIBLE

                        // The listener setup runs in a later main-thread message, after Picasso's
                        // callback has returned.
                        AsyncTask.execute {
                            mainHandler.post {
                                imageTouchListener = PickerTouchListener(context, this@ImageColorPickerFragment)
                                image.setOnTouchListener(imageTouchListener)
                                // A synthetic ACTION_UP at (0, 0) goes through the new listener
                                // before the zoom animation starts.
                                val up = MotionEvent.obtain(SystemClock.uptimeMillis(),
                                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_UP, 0f, 0f, 0)
                                image.dispatchTouchEvent(up)
                                imageTouchListener?.animateTo(0.2f, delayMillis = 0L)
                                placeholder.visibility = View.GONE
                                // Cleared only after the listener is attached, so refreshColor
                                // stays blocked until the sampler has a listener matrix to read.
                                imageLoaded = false

                                OnboardingHelper.INSTANCE.showImagePickOnboarding(activity, pickerWrap,
                                        colorPickerDetails.findViewById(R.id.save))
                            }
                        }
                    }

                    override fun onError() {
                        placeholder.visibility = View.GONE
                        imageLoaded = false
                        System.out.print("Something went wrong whit the image")
                    }
                })
    }

    override fun initViews(rootView: View, savedInstanceState: Bundle?) {
        adWrapper = rootView.findViewById(R.id.ad_wrapper)
        ad = AdView(context)
        AdsManager.INSTANCE.loadBanner(activity, adWrapper, ad)
        // The handler and colorThread must exist before any touch can reach refreshColor, because
        // colorThread is lateinit and the Runnable posts through mainHandler.
        mainHandler = Handler(Looper.getMainLooper())
        extractColorFromImage()
        colorsList = rootView.findViewById(R.id.colors_list)
        colorsList.setOnClickListener {
            activity?.onBackPressed()
        }
        topSelectImage = rootView.findViewById(R.id.top_select_image)
        topSelectImage.setOnClickListener {
            checkStoragePermission()
        }
        selectImage = rootView.findViewById(R.id.select_image)
        selectImage.setOnClickListener {
            checkStoragePermission()
        }
        image = rootView.findViewById(R.id.image_container)

        colorPickerDetails = rootView.findViewById(R.id.color_picker_details)
        colorPickerDetails.setSaveClickListener(View.OnClickListener {
            // A color of 0, which includes a fully transparent pixel, is treated as not picked.
            if (selectedColor != 0) {
                if (saved) {
                    UriManager.getInstance().saveUri(context, selectedColor)
                } else {
                    UriManager.getInstance().deleteUri(context, selectedColor)
                }
            } else {
                Toast.makeText(context, getString(R.string.first_select_color), Toast.LENGTH_SHORT).show()
            }
        })
        pickerWrap = rootView.findViewById(R.id.picker_layout)
        dotPicker = rootView.findViewById(R.id.picker_dot)
        picker = rootView.findViewById(R.id.picker)
        // The dot's listener gets the wrapper, the image and this fragment, so moving the dot can
        // trigger refreshColor.
        picker.setOnTouchListener(ColorPickerTouchListener(context, pickerWrap, image, this))

        placeholder = rootView.findViewById(R.id.placeholder)

        // Clears any URI held by the UriManager singleton each time the view is built.
        UriManager.getInstance().setUri(null)


    }

    override fun onFragmentAttached(uniqueId: String) {
        // Registers this fragment with UriManager under uniqueId; onFragmentDetached removes the
        // entries matching the same id.
        UriManager.getInstance().store(this, uniqueId)
    }

    override fun onFragmentDetached(uniqueId: String) {
        UriManager.getInstance().clearMatching(uniqueId)
    }

    override fun refreshColor(long: Boolean) {
        // Locks on the fragment, so the imageLoaded and busy checks and the setting of busy happen
        // as one step.
        synchronized(this) {
            if (imageLoaded) {
                return
            }

            // A long refresh always starts a new pick, while a short one is dropped while a pick
            // is pending. Example: during a drag, every short call after the first is ignored
            // until the worker clears busy.
            if (!busy || long) {
                // busy is set under this lock, so of two short refreshes close together only the
                // first starts a pick.
                colorThread.interrupt()
                busy = true
                AsyncTask.execute {
                    // run() executes the Runnable directly on the AsyncTask pool thread; no new
                    // thread is started.
                    colorThread.run()
                }
            }
        }
    }

    override fun onStarted() {
        // The body is posted so that view and toast work happens on the main thread, whichever
        // thread calls in.
        mainHandler.post {
            colorPickerDetails.showUnpinnedIcon()
            Toast.makeText(context, getString(R.string.color_saved), Toast.LENGTH_SHORT).show()
            saved = false
            colorUpdated = true
            // The host activity must be an ImageColorPickerActivity, or this cast throws.
            AdsManager.INSTANCE.showAdIfAllowed(activity, activity as ImageColorPickerActivity)
            ShareAndRate.instance.updateRateCounters(activity)
            AnalyticsEvents.instance.logSaveColorFromImage()
        }
    }

    override fun onUriChecked(saved: Boolean) {
        // The answer to the checkUri call in onResume; it syncs the pin icon and the saved flag
        // with the stored state.
        mainHandler.post {
            if (saved) {
                this.saved = true
                colorPickerDetails.showPinnedIcon()
            } else {
                this.saved = false
                colorPickerDetails.showUnpinnedIcon()
            }
        }
    }

    override fun onFinished() {
        // Runs after a delete: it shows the pinned icon and sets saved true, so the next press of
        // save stores the color again.
        mainHandler.post {
            colorPickerDetails.showPinnedIcon()
            Toast.makeText(context, getString(R.string.color_deleted), Toast.LENGTH_SHORT).show()
            saved = true
            colorUpdated = true
            AnalyticsEvents.instance.logOpenDeleteColorImage()
        }
    }

    override fun onFailed() {
        // Called when storing fails; it shows the color limit dialog.
        PurchaseHelper.INSTANCE.showColorLimitDialog(activity)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled chooser or any other request code is ignored; only the first returned URI is
        // used.
        if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
            val list = Matisse.obtainResult(data)
            if (list != null && !list.isEmpty()) {
                val selectedImageUri = list[0]
                UriManager.getInstance().setUri(selectedImageUri)
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The ad view is created in initViews, so it is destroyed together with the view.
        ad.destroy()
    }

    override fun onDetach() {
        // The pending Picasso request is cancelled before the bitmap is recycled, so a late load
        // cannot target the view being cleared.
        val picasso = Picasso.with(context)
        picasso.cancelRequest(image)
        colorThread.interrupt()
        // The drawable is recycled here because it was never cached. The touch listener is unset
        // and dropped so nothing keeps the recycled bitmap alive.
        if (image.drawable != null) {
            (image.drawable as BitmapDrawable).bitmap?.recycle()
        }
        image.setOnTouchListener(null)
        imageTouchListener = null
        System.gc()
        super.onDetach()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        if (requestCode == 2) {
            // Opens the chooser as soon as read storage appears as granted; when it is denied, the
            // call falls through to super with no message.
            for ((index, permission) in permissions.withIndex()) {
                if (permission == Manifest.permission.READ_EXTERNAL_STORAGE
                        && grantResults[index] == PackageManager.PERMISSION_GRANTED) {
                    pickImage()
                    return
                }
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()
        // Checks the current color against UriManager on every resume; the result arrives in
        // onUriChecked.
        UriManager.getInstance().checkUri(context, selectedColor)
    }

    companion object {

    }
}
