/*
 * Shows LabelEntity items as LabelView children in a flexbox-managed RecyclerView and, when given
 * a ResultCallback, lets the user toggle their selection. Selection state lives on each entity's
 * isSelected flag, and selectedCount follows the toggles. The callback receives every toggle and
 * gets onFinished after clearSelection. The list passed to the constructor is changed in place by
 * the replace, add, remove and update methods, each followed by the matching notify call.
 */
package ro.velrora.kameleon.labels.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.google.android.flexbox.FlexboxLayoutManager

import ro.velrora.kameleon.base.callbacks.ResultCallback
import ro.velrora.kameleon.base.share.DimensUtil
import ro.velrora.kameleon.labels.views.LabelType
import ro.velrora.kameleon.labels.views.LabelView
import ro.velrora.kameleoncore.base.data.entities.LabelEntity

class LabelsAdapter @JvmOverloads constructor(
        private val context: Context?,
        private val labels: ArrayList<LabelEntity>,
        private val listener: ResultCallback<LabelEntity>?,
        private val viewType: LabelType = LabelType.TYPE_NORMAL_LABEL,
        private val lastItemMargin: Float = 16f,
        private val compact: Boolean = true
) : RecyclerView.Adapter<LabelsAdapter.LabelViewHolder>() {

    /**
     * Only click toggles and clearSelection change this count, and it is passed to the callback
     * with each toggle.
     */
    private var selectedCount: Int = 0

    override fun onCreateViewHolder(container: ViewGroup, i: Int): LabelViewHolder {
        val labelView = LabelView(context, viewType, compact)
        // Flexbox layout params are needed for the flex layout, and they also extend
        // MarginLayoutParams, which the cast in onBindViewHolder depends on.
        labelView.layoutParams = FlexboxLayoutManager.LayoutParams(
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT,
                FlexboxLayoutManager.LayoutParams.WRAP_CONTENT)
        return LabelViewHolder(labelView)
    }

    override fun getItemCount(): Int {
        return labels.size
    }

    override fun onBindViewHolder(viewHolder: LabelViewHolder, position: Int) {
        val label = labels[viewHolder.adapterPosition]
        if (listener != null) {
            // A click flips the entity's flag, adjusts the count, reports the result and then
            // redraws the highlight from the new flag.
            viewHolder.viewItem.setOnClickListener { view ->
                label.isSelected = !label.isSelected
                selectedCount = if (label.isSelected) selectedCount + 1 else selectedCount - 1
                listener.onResult(label.isSelected, label, selectedCount)
                (view as LabelView).setHighlighted(label.isSelected)
            }
        }
        viewHolder.viewItem.setContent(label)
        val viewItemLayoutParams = viewHolder.viewItem.layoutParams as ViewGroup.MarginLayoutParams
        // Every bound row gets a margin set explicitly, because recycled holders could still carry
        // the last row's margin. Only the last row of TYPE_NORMAL_LABEL gets lastItemMargin dp (16
        // by default); all other rows get 0.
        viewItemLayoutParams.bottomMargin = (if (viewHolder.adapterPosition == labels.size - 1 && viewType == LabelType.TYPE_NORMAL_LABEL)
            DimensUtil.dpToPx(context, lastItemMargin) else
            DimensUtil.dpToPx(context, 0f))
    }

    fun replaceLabels(newLabels: ArrayList<LabelEntity>) {
        this.labels.clear()
        this.labels.addAll(newLabels)
        notifyDataSetChanged()
    }

    fun addLabel(label: LabelEntity) {
        // New labels go to the top, at position 0.
        this.labels.add(0, label)
        notifyItemInserted(0)
    }

    fun getSelectedLabels(): ArrayList<LabelEntity> {
        val selectedLabels = ArrayList<LabelEntity>()
        // Keeps list order, so the first element matches getFirstSelected.
        labels.filterTo(selectedLabels) { it.isSelected }
        return selectedLabels
    }

    /**
     * The parameter shadows the field, so this.labels means the adapter's own list. The index is
     * read before removal so the right row can be notified.
     */
    fun removeLabels(labels: ArrayList<LabelEntity>) {
        for (label in labels) {
            val indexOf = this.labels.indexOf(label)
            this.labels.remove(label)
            notifyItemRemoved(indexOf)
            if (indexOf - 1 >= 0) {
                // Refreshes the row before the removed one, since it may now be last and need the
                // bottom margin.
                notifyItemChanged(indexOf - 1)
            }
        }
    }

    fun updateLabel(label: LabelEntity) {
        var i = 0
        for (iLabel in labels) {
            // Matching is by id, and name and color are copied into the existing object, so its
            // selection flag is kept.
            if (iLabel.id == label.id) {
                iLabel.name = label.name
                iLabel.color = label.color
                notifyItemChanged(i)
            }
            i++
        }
    }

    fun getFirstSelected(): LabelEntity? {
        for (label in labels) {
            if (label.isSelected) {
                return label
            }
        }
        return null
    }

    /**
     * Clears every flag and the count, redraws each row, then tells the listener the selection has
     * ended.
     */
    fun clearSelection() {
        this.selectedCount = 0
        var i = 0
        for (label in labels) {
            label.isSelected = false
            notifyItemChanged(i)
            i++
        }
        listener?.onFinished()
    }

    class LabelViewHolder(val viewItem: LabelView) : RecyclerView.ViewHolder(viewItem)

}
