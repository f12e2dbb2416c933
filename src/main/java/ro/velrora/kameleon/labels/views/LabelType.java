/*
 * Picks which of the two item layouts a LabelView inflates.
 */
package ro.velrora.kameleon.labels.views;

public enum LabelType {
    TYPE_NORMAL_LABEL,
    TYPE_COLOR_LABEL;

    LabelType() {
    }
}
