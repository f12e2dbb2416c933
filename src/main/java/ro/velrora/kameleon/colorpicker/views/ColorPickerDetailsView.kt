/*
 * A compound view that shows one color as a tinted swatch, its hex and RGB text, two copy buttons
 * and a pin button. Each of the three constructors inflates the layout, looks up the children and
 * shows white placeholder text with a grey pin background. setContent is the main entry point. It
 * tints the swatch, formats both values, replaces the copy listeners with closures that hold the
 * current strings, resets the pin icon and tints its background. The owner attaches the pin click
 * through setSaveClickListener and switches the icon with showPinnedIcon or showUnpinnedIcon.
 */
package ro.velrora.kameleon.colorpicker.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.constraint.ConstraintLayout
import android.support.v4.content.res.ResourcesCompat
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.share.AnalyticsEvents

class ColorPickerDetailsView : ConstraintLayout {
    /**
     * Tinted with SRC_IN so the label's drawable shape takes on the picked color.
     */
    private lateinit var colorLabel: ImageView
    private lateinit var hexValue: TextView
    private lateinit var rgbValue: TextView
    private lateinit var save: ImageView
    private lateinit var copyHex: ImageView
    private lateinit var copyRGB: ImageView

    /**
     * Every lateinit child field must be assigned in each constructor, because any of the three
     * may be used for inflation or direct creation.
     */
    constructor(context: Context?) : super(context) {
        inflate(context, R.layout.color_picker_details_view, this)
        colorLabel = findViewById(R.id.color_label)
        hexValue = findViewById(R.id.hex_value)
        rgbValue = findViewById(R.id.rgb_value)
        save = findViewById(R.id.save)
        copyHex = findViewById(R.id.copy_hex)
        copyRGB = findViewById(R.id.copy_rgb)
        // The placeholder text stands for white until setContent is called.
        hexValue.text = this.context.getString(R.string.color_hex_value, "#ffffff")
        rgbValue.text = this.context.getString(R.string.color_rgb_value, "255", "255", "255")
        save.background.setColorFilter(ResourcesCompat.getColor(resources, R.color.colorLightGray, null), PorterDuff.Mode.SRC_IN)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.color_picker_details_view, this)
        colorLabel = findViewById(R.id.color_label)
        hexValue = findViewById(R.id.hex_value)
        rgbValue = findViewById(R.id.rgb_value)
        save = findViewById(R.id.save)
        copyHex = findViewById(R.id.copy_hex)
        copyRGB = findViewById(R.id.copy_rgb)
        hexValue.text = this.context.getString(R.string.color_hex_value, "#ffffff")
        rgbValue.text = this.context.getString(R.string.color_rgb_value, "255", "255", "255")
        save.background.setColorFilter(ResourcesCompat.getColor(resources, R.color.colorLightGray, null), PorterDuff.Mode.SRC_IN)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.color_picker_details_view, this)
        colorLabel = findViewById(R.id.color_label)
        hexValue = findViewById(R.id.hex_value)
        rgbValue = findViewById(R.id.rgb_value)
        save = findViewById(R.id.save)
        copyHex = findViewById(R.id.copy_hex)
        copyRGB = findViewById(R.id.copy_rgb)
        hexValue.text = this.context.getString(R.string.color_hex_value, "#ffffff")
        rgbValue.text = this.context.getString(R.string.color_rgb_value, "255", "255", "255")
        save.background.setColorFilter(ResourcesCompat.getColor(resources, R.color.colorLightGray, null), PorterDuff.Mode.SRC_IN)
    }

    /**
     * Places the hex text on the primary clipboard under a labelled plain-text clip, shows a short
     * toast and logs a copy event; the text arrives already formatted, e.g. "#1A2B3C".
     */
    private fun copyHexToClipboard(hex: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = ClipData.newPlainText(
                context.getString(R.string.color_hex_name),
                hex
        )
        clipboard.primaryClip = clip
        Toast.makeText(context, context.getString(R.string.color_hex_copied), Toast.LENGTH_SHORT).show()
        AnalyticsEvents.instance.logCopyHex()
    }

    /**
     * Same flow as the hex copy, for text such as "R26,G43,B60".
     */
    private fun copyRgbToClipboard(rgb: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        val clip = ClipData.newPlainText(
                context.getString(R.string.color_rgb_name),
                rgb
        )
        clipboard.primaryClip = clip
        Toast.makeText(context, context.getString(R.string.color_rgb_copied), Toast.LENGTH_SHORT).show()
        AnalyticsEvents.instance.logCopyRgb()
    }

    /**
     * Only the icon changes; the background tint set by setContent stays as it is.
     */
    fun showUnpinnedIcon() {
        save.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_pin_off, null))
    }

    fun showPinnedIcon() {
        save.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_pin, null))
    }

    fun setContent(color: Int) {
        colorLabel.setColorFilter(color, PorterDuff.Mode.SRC_IN)

        // Masking with 0xFFFFFF drops alpha and "%06X" pads to six uppercase digits, so 0x801A2B3C
        // becomes "#1A2B3C" and 0 becomes "#000000".
        val hex = String.format("#%06X", 0xFFFFFF and color)
        hexValue.text = context.getString(R.string.color_hex_value, hex)
        // Each call replaces the listener, and the closure holds this call's hex, so copying
        // always matches the text on screen.
        copyHex.setOnClickListener { copyHexToClipboard(hex) }

        // Each channel is 0–255; 0xFF1A2B3C gives red 26, green 43, blue 60.
        val red = Color.red(color)
        val green = Color.green(color)
        val blue = Color.blue(color)
        rgbValue.text = context.getString(R.string.color_rgb_value, red.toString(), green.toString(), blue.toString())
        // The copied text uses its own compact format, "R26,G43,B60", not the color_rgb_value
        // string resource.
        copyRGB.setOnClickListener {
            val rgb = "R$red,G$green,B$blue"
            copyRgbToClipboard(rgb)
        }

        // Every call resets the icon to pinned, so callers that want the unpinned icon must call
        // showUnpinnedIcon after setContent.
        save.setImageDrawable(ResourcesCompat.getDrawable(resources, R.drawable.ic_pin, null))
        // This compares the whole int with 0, so only a value with all bits zero gets the light
        // background, while 0x00FF0000 gets the accent.
        if (color == Color.TRANSPARENT) {
            save.background.setColorFilter(ResourcesCompat.getColor(resources, R.color.colorDarkWhite, null), PorterDuff.Mode.SRC_IN)
        } else {
            save.background.setColorFilter(ResourcesCompat.getColor(resources, R.color.colorAccent, null), PorterDuff.Mode.SRC_IN)
        }
    }

    /**
     * Replaces any earlier listener on the pin button; the view sets none of its own.
     */
    fun setSaveClickListener(clickListener: OnClickListener) {
        save.setOnClickListener(clickListener)
    }
}
