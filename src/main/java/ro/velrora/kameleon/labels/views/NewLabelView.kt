/*
 * A form view that takes a label name and a palette colour and serves both creating and editing
 * labels. bindLabel loads an existing label and keeps its id. submit then reports onLabelUpdated
 * with that id and clears it, or onLabelCreated when no id is held, and logs a matching analytics
 * event. A text watcher clears errors and reports empty or non-empty name state on every change.
 * reset restores an empty name and the default colour. Callbacks go to the listener set by
 * setSaveLabelListener, and events before that are dropped.
 */
package ro.velrora.kameleon.labels.views

import android.content.Context
import android.support.design.widget.TextInputEditText
import android.support.design.widget.TextInputLayout
import android.support.v4.content.res.ResourcesCompat
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import com.thebluealliance.spectrum.SpectrumPalette
import ro.velrora.kameleon.R
import ro.velrora.kameleon.base.share.AnalyticsEvents
import ro.velrora.kameleoncore.base.data.entities.LabelEntity

class NewLabelView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * The constants are the values passed to onNameStateChanged.
     */
    interface SaveLabelListener {
        companion object {
            const val NAME_EMPTY = 1
            const val NAME_NOT_EMPTY = 0
        }

        fun onNameStateChanged(state: Int)

        fun onLabelUpdated(labelId: Long?, name: String, color: Int)

        fun onLabelCreated(name: String, color: Int)
    }

    private lateinit var nameInputWrapper: TextInputLayout
    private lateinit var nameInput: TextInputEditText
    private lateinit var palette: SpectrumPalette

    private var listener: SaveLabelListener? = null
    /**
     * A non-null id makes the next submit an update instead of a create.
     */
    private var labelId: Long? = null

    private var selectedColor = 0
    /**
     * Read through hasText and recomputed on every text change.
     */
    private var textEntered = false

    init {
        View.inflate(context, R.layout.new_label_view, this)
        nameInputWrapper = findViewById(R.id.name_input_wrapper)
        nameInput = findViewById(R.id.name_input)
        nameInput.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(text: Editable?) {
                // Any edit removes the validation error that submit may have shown.
                nameInput.error = null
                nameInputWrapper.error = null
            }

            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                // A null or zero-length text counts as empty. This also fires for the setText
                // calls in bindLabel and reset.
                textEntered = !(text == null || text.isEmpty())
                if (textEntered) listener?.onNameStateChanged(SaveLabelListener.NAME_NOT_EMPTY)
                else listener?.onNameStateChanged(SaveLabelListener.NAME_EMPTY)
            }

        })
        palette = findViewById(R.id.palette)
        // This is the colour used until the user picks one or a label is bound.
        selectedColor = ResourcesCompat.getColor(resources, R.color.colorDefault, null)
        palette.setSelectedColor(selectedColor)
        palette.setOnColorSelectedListener(object : SpectrumPalette.OnColorSelectedListener {
            override fun onColorSelected(color: Int) {
                // Only the field is updated here, and submit reads it.
                selectedColor = color
            }
        })
    }

    fun bindLabel(label: LabelEntity) {
        nameInput.setText(label.name)
        selectedColor = label.color
        palette.setSelectedColor(selectedColor)
        labelId = label.id
    }

    fun hasText() = textEntered

    fun submit() {
        val name = nameInput.text.toString()
        // The name is not trimmed, so a name of spaces passes. An empty name shows an error and
        // calls no listener.
        if (name.isEmpty()) {
            nameInput.error = context.getString(R.string.validation_name_required)
        } else {
            if (labelId != null) {
                listener?.onLabelUpdated(labelId, name, selectedColor)
                // The id is cleared so that the following submit creates a new label unless
                // bindLabel runs again.
                labelId = null
                AnalyticsEvents.instance.logEditLabel()
            } else {
                listener?.onLabelCreated(nameInput.text.toString(), selectedColor)
                AnalyticsEvents.instance.logCreateLabel()
            }
        }
    }

    fun reset() {
        nameInput.setText("")
        nameInput.error = null
        nameInputWrapper.error = null
        selectedColor = ResourcesCompat.getColor(resources, R.color.colorDefault, null)
        palette.setSelectedColor(selectedColor)
        listener?.onNameStateChanged(SaveLabelListener.NAME_EMPTY)
    }

    fun focusInput() {
        nameInput.requestFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(nameInput, 0)
    }

    fun hideKeyboard() {
        nameInput.clearFocus()
        val imm = context?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // The keyboard is hidden using the window token of the name input.
        imm.hideSoftInputFromWindow(nameInput.windowToken, 0)
    }

    fun setSaveLabelListener(listener: SaveLabelListener) {
        this.listener = listener
    }
}
