package ro.velrora.kameleon.colorpicker.contracts

import ro.velrora.kameleon.colorpicker.listeners.ColorPickListener

/** The image picker screen: every picker or image touch asks it to read the colour again. */
interface ImageColorPickerView : ColorPickListener {

    fun refreshColor(long: Boolean)

    /**
     * A drag and a release both end in refreshColor, and the flag is passed on unchanged.
     */
    override fun onPickerMoved(long: Boolean) = refreshColor(long)

    override fun onPickerReleased(released: Boolean) = refreshColor(released)

    fun setTouchReleased(released: Boolean) = refreshColor(released)
}
