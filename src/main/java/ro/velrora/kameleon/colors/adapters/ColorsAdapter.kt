/*
 * Backs a RecyclerView of ColorView rows with the list passed to the constructor, which the
 * adapter changes in place rather than copying. Every row is bound with the same delete and label
 * listeners. setItems, removeItem and updateItemChecked each change that list first and then send
 * the matching notification. setItems redraws everything, while the other two touch a single
 * position.
 */
package ro.velrora.kameleon.colors.adapters

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.ViewGroup
import ro.velrora.kameleon.colors.views.ColorView
import ro.velrora.kameleoncore.base.data.entities.ColorEntity
import ro.velrora.kameleoncore.base.data.entities.LabelEntity

/** One ColorView row per saved colour. */
class ColorsAdapter(
        private val context: Context?,
        private val items: ArrayList<ColorEntity>,
        private val onDeleteColorListener: ColorView.OnDeleteColorListener,
        private val onLabelHandleListener: ColorView.OnLabelHandleListener
) : RecyclerView.Adapter<ColorsAdapter.ColorViewHolder>() {

    /**
     * Rows are built in code with full width and wrapped height, so each row's height follows its
     * own content.
     */
    override fun onCreateViewHolder(container: ViewGroup, i: Int): ColorViewHolder {
        val colorView = ColorView(context)
        colorView.layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
        return ColorViewHolder(colorView)
    }

    override fun getItemCount(): Int = items.size

    /**
     * Binding hands the row the entity at that position together with both shared listeners.
     */
    override fun onBindViewHolder(viewHolder: ColorViewHolder, position: Int) {
        viewHolder.colorView.bind(items[position], onDeleteColorListener, onLabelHandleListener)
    }

    fun setItems(newItems: ArrayList<ColorEntity>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    /**
     * Found by equals through indexOf. A colour not in the list is ignored without a notification.
     * The index is taken before removal so the right row animates out.
     */
    fun removeItem(item: ColorEntity) {
        val index = items.indexOf(item)
        if (index >= 0) {
            items.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    /** Adds the label to the colour's labels, or removes it, matching both by id. */
    fun updateItemChecked(color: ColorEntity, label: LabelEntity, checked: Boolean) {
        // Matched by id rather than equality, so a copy of the colour with other fields still
        // finds its row. Removing any label with the same id before adding keeps it from appearing
        // twice. Example: checked true for a label already present removes it and adds it once,
        // and checked false only removes it.
        val index = items.indexOfFirst { it.id == color.id }
        if (index < 0) return
        val labels = items[index].labels
        labels.removeAll { it.id == label.id }
        if (checked) labels.add(label)
        notifyItemChanged(index)
    }

    class ColorViewHolder(val colorView: ColorView) : RecyclerView.ViewHolder(colorView)
}
