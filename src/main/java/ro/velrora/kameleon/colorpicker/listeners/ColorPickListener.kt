package ro.velrora.kameleon.colorpicker.listeners

/** Told when the colour picker is dragged and when it is let go. */
interface ColorPickListener {

    /**
     * Callers may omit long, which then defaults to false.
     */
    fun onPickerMoved(long: Boolean = false)

    fun onPickerReleased(released: Boolean)
}
