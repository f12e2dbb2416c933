/*
 * Shows one ColorEntity as a list item: a swatch tinted with the color, hex and RGB text with copy
 * buttons, delete and label buttons, and a wrapping row of the color's labels. The init block
 * inflates the layout into this view, looks up the children, shows white placeholder text and sets
 * up the labels list with a LabelsAdapter. Call bind after construction, and again whenever the
 * view is reused, to replace the text, the click handlers and the shown labels. Delete and label
 * clicks go out through the two listener interfaces, carrying the bound entity.
 */
package ro.velrora.kameleon.colors.views

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Color
import android.graphics.PorterDuff
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexboxLayoutManager
import com.google.android.flexbox.JustifyContent

import ro.velrora.kameleon.R
import ro.velrora.kameleon.labels.adapter.LabelsAdapter
import ro.velrora.kameleon.labels.views.LabelType
import ro.velrora.kameleoncore.base.data.entities.ColorEntity

class ColorView(context: Context?): FrameLayout(context) {

    private lateinit var colorLabel: ImageView
    private lateinit var hexValue: TextView
    private lateinit var rgbValue: TextView
    private lateinit var copyHex: ImageView
    private lateinit var copyRGB: ImageView
    private lateinit var delete: ImageView
    private lateinit var addLabels: ImageView
    private lateinit var activeLabels: RecyclerView
    private lateinit var labelsAdapter: LabelsAdapter

    init {
        // Inflating with this view as the root attaches the layout's children here, so it must run
        // before the findViewById lookups below.
        View.inflate(this.context, R.layout.color_view_item, this)
        colorLabel = findViewById(R.id.color_label)
        hexValue = findViewById(R.id.hex_value)
        rgbValue = findViewById(R.id.rgb_value)
        copyHex = findViewById(R.id.copy_hex)
        copyRGB = findViewById(R.id.copy_rgb)
        // White placeholder text stays until bind supplies a real color.
        hexValue.text = this.context.getString(R.string.color_hex_value, "#ffffff")
        rgbValue.text = this.context.getString(R.string.color_rgb_value, "255", "255", "255")
        delete = findViewById(R.id.delete)
        addLabels = findViewById(R.id.add_labels)
        activeLabels = findViewById(R.id.active_labels)
        setupActiveLabels()
    }

    private fun setupActiveLabels() {
        // With a null listener the adapter attaches no click handler, so labels here only display.
        // TYPE_COLOR_LABEL keeps every bottom margin at zero, because the last-item margin applies
        // only to TYPE_NORMAL_LABEL.
        this.labelsAdapter = LabelsAdapter(context, arrayListOf(),
                null, viewType = LabelType.TYPE_COLOR_LABEL,
                lastItemMargin = 16f, compact = false)
        val flexboxLayoutManager = FlexboxLayoutManager(context)
        // Rows wrap left to right starting at the left edge.
        flexboxLayoutManager.setFlexDirection(FlexDirection.ROW)
        flexboxLayoutManager.setJustifyContent(JustifyContent.FLEX_START)
        activeLabels.layoutManager = flexboxLayoutManager
        activeLabels.adapter = labelsAdapter
    }

    fun bind(color: ColorEntity, onDeleteColorListener: OnDeleteColorListener, onLabelHandleListener: OnLabelHandleListener) {
        colorLabel.setColorFilter(color.color, PorterDuff.Mode.SRC_IN)
        // Masking with 0xFFFFFF drops the alpha byte, so the text is always six uppercase hex
        // digits. For example, 0xFF3366CC becomes "#3366CC".
        val hex = String.format("#%06X", 0xFFFFFF and color.color)
        hexValue.text = context.getString(R.string.color_hex_value, hex)
        // The lambda captures this bind's hex, and each rebind replaces the listener, so a
        // recycled view copies its current color.
        copyHex.setOnClickListener { copyHexValue(hex) }

        val red = Color.red(color.color)
        val green = Color.green(color.color)
        val blue = Color.blue(color.color)
        // The copied text uses a fixed compact form, unlike the displayed resource string. For
        // example, red 51, green 102 and blue 204 give "R51,G102,B204".
        val rgb = "R$red,G$green,B$blue"
        rgbValue.text = context.getString(R.string.color_rgb_value, red.toString(), green.toString(), blue.toString())
        copyRGB.setOnClickListener { copyRgbValue(rgb) }
        delete.setOnClickListener { onDeleteColorListener.onDeleteColor(color) }
        addLabels.setOnClickListener { onLabelHandleListener.onLabelHandle(color) }
        // An outline icon marks a color with no labels; a filled icon marks one that has labels.
        addLabels.setImageDrawable(ResourcesCompat.getDrawable(resources,
                if (color.labels.isEmpty()) R.drawable.ic_label_outline else R.drawable.ic_label,
                null))
        // The adapter clears its own list and copies these labels into it, so later changes to the
        // adapter's list do not alter color.labels.
        labelsAdapter.replaceLabels(color.labels)
    }

    /**
     * Puts the hex text on the clipboard under a named clip label, then confirms with a short
     * toast; copyRgbValue follows the same steps.
     */
    private fun copyHexValue(hexValue: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(context.getString(R.string.color_hex_name), hexValue)
        clipboard.primaryClip = clip
        Toast.makeText(context, context.getString(R.string.color_hex_copied), Toast.LENGTH_SHORT).show()
    }

    private fun copyRgbValue(rgbValue: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip = ClipData.newPlainText(context.getString(R.string.color_rgb_name), rgbValue)
        clipboard.primaryClip = clip
        Toast.makeText(context, context.getString(R.string.color_rgb_copied), Toast.LENGTH_SHORT).show()
    }

    interface OnDeleteColorListener {
        fun onDeleteColor(colorEntity: ColorEntity)
    }

    interface OnLabelHandleListener {
        fun onLabelHandle(colorEntity: ColorEntity)
    }
}
