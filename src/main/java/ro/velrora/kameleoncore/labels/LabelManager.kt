/*
 * Keeps a label filter and runs database queries about colors and labels for one registered
 * listener. Each public call with a non-null context does its work through AsyncTask.execute, so
 * listener callbacks arrive on a background thread. The shared labels list is the active filter:
 * setLabels replaces it and refreshLabels syncs it with the stored labels. Both then end in
 * loadColors, which reports the matching colors and the filter. Most operations release the
 * database holder with destroyInstance when they finish.
 */
package ro.velrora.kameleoncore.labels

import android.content.Context
import android.os.AsyncTask
import ro.velrora.kameleoncore.base.data.KameleonDataBase
import ro.velrora.kameleoncore.base.data.KameleonDataBase.Companion as KameleonDataBaseHolder
import ro.velrora.kameleoncore.base.data.entities.ColorEntity
import ro.velrora.kameleoncore.base.data.entities.ConLabelColor
import ro.velrora.kameleoncore.base.data.entities.LabelEntity
import ro.velrora.kameleoncore.base.slot.ValueSlot

/**
 * It is reachable only through the companion's instance. The listener lives in the inherited
 * ValueSlot, and each callback is guarded by hasValue.
 */
class LabelManager private constructor() : ValueSlot<ItemCallbacks.Listener>() {

    private val labels = ArrayList<LabelEntity>()

    fun setLabels(context: Context?, selectedLabels: ArrayList<LabelEntity>?) {
        if (context == null) return

        AsyncTask.execute {
            // The list is replaced inside the task, not before it. The follow-up loadColors queues
            // a further background task instead of doing the work here.
            labels.clear()

            selectedLabels?.let {
                labels.addAll(it)
            }

            loadColors(context)
        }
    }

    fun loadColors(context: Context?) {
        if (context == null) {
            // Without a context the listener still gets an answer, null items, and it gets it
            // synchronously on the calling thread.
            if (hasValue()) value?.onItemsLoaded(null)
            return
        }

        AsyncTask.execute {

            val items = KameleonDataBaseHolder.getDatabase(context)?.colorDao?.allColors as ArrayList<ColorEntity>
            val colors = ArrayList<ColorEntity>()

            for (c in items) {
                val id = c.id ?: continue
                val relations = KameleonDataBaseHolder.getDatabase(context)?.conLabelColorDao?.getByColorId(id) as ArrayList<ConLabelColor>
                val selectedLabels: MutableList<LabelEntity> = ArrayList()

                var relation: Boolean = false

                // with a label filter active, skip colors that carry none of the selected labels
                if (labels.isNotEmpty()) {
                    // With a filter of label ids 2 and 5, a color linked to labels 5 and 7 is
                    // kept, while one linked only to 7 is skipped. An empty filter keeps every
                    // color that has an id.
                    for (l in labels) {
                        for (r in relations) {
                            if (l.id != null && r.labelId == l.id) {
                                relation = true
                            }
                        }
                    }

                    if (!relation) continue
                }

                // Kept colors receive all of their linked labels, not only the ones in the filter.
                // Links whose label lookup returns null are left out.
                for (r in relations) {
                    KameleonDataBaseHolder.getDatabase(context)?.labelDao?.getById(r.labelId)?.apply {
                        selectedLabels.add(this)
                    }
                }

                c.labels.addAll(selectedLabels)
                colors.add(c)
            }

            if (hasValue()) {
                value?.onItemsLoaded(colors)
                value?.onActiveFiltersLoaded(labels)
            }

            KameleonDataBaseHolder.destroyInstance()
        }
    }

    fun selectLabelsForColor(context: Context?, color: ColorEntity) {
        if (context == null) return

        AsyncTask.execute {
            if (color.id != null) {
                val items = KameleonDataBaseHolder.getDatabase(context)?.labelDao?.allLabels as ArrayList<LabelEntity>

                // Flags each stored label that shares an id with one already attached to the
                // color, so the listener gets the full label list with that color's labels marked.
                for (i in items) {
                    for (j in color.labels) {
                        if (i.id == j.id) {
                            i.isSelected = true
                        }
                    }
                }

                if (hasValue()) value?.onItemGroupLoaded(color, items)
                KameleonDataBaseHolder.destroyInstance()
            }
        }

    }

    fun assignLabelToColor(context: Context?, colorEntity: ColorEntity?, labelEntity: LabelEntity?) {
        if (context == null) return

        AsyncTask.execute {
            if (colorEntity == null || labelEntity == null) return@execute

            var added = false
            val colorId = colorEntity.id
            val labelId = labelEntity.id

            if (colorId != null && labelId != null) {
                // isSelected decides the direction: true inserts a color-label link row and
                // reports added, while false deletes the link for this pair.
                if (labelEntity.isSelected) {
                    added = true

                    val relation = ConLabelColor()
                    relation.colorId = colorId
                    relation.labelId = labelId

                    KameleonDataBaseHolder.getDatabase(context)?.conLabelColorDao?.insert(relation)
                } else {
                    KameleonDataBaseHolder.getDatabase(context)?.conLabelColorDao?.deleteByColorAndLabel(colorId, labelId)
                }

                KameleonDataBaseHolder.destroyInstance()
            }

            // This line is reached even when either id is null; in that case nothing is written
            // and added stays false.
            if (hasValue()) value?.onItemChecked(colorEntity, labelEntity, added)
        }

    }

    fun deleteColor(context: Context?, color: ColorEntity) {
        if (context == null) return

        AsyncTask.execute {
            // Deletion matches on the color value rather than the id, and the database holder is
            // not destroyed afterwards.
            KameleonDataBaseHolder.getDatabase(context)?.colorDao?.deleteByColor(color.color)

            if (hasValue()) value?.onItemDeleted(color)
        }

    }

    fun loadLabels(context: Context?) {
        if (context == null) return

        AsyncTask.execute {
            val items = KameleonDataBaseHolder.getDatabase(context)?.labelDao?.allLabels as ArrayList<LabelEntity>

            for (i in labels) {
                for (j in items) {
                    if (i.id == j.id) {
                        j.isSelected = true
                    }
                }
            }

            if (hasValue()) value?.onLabelsLoaded(items)
            KameleonDataBaseHolder.destroyInstance()
        }
    }

    fun refreshLabels(context: Context?) {
        if (context == null) return

        AsyncTask.execute {
            val currentLabels = KameleonDataBaseHolder.getDatabase(context)?.labelDao?.allLabels as ArrayList<LabelEntity>

            // An explicit iterator allows entries to be removed while walking the filter. Labels
            // no longer stored are dropped, and kept ones take the stored name and color, so a
            // renamed label stays in the filter under its new name.
            val l = labels.iterator()
            while (l.hasNext()) {
                var toDelete = true
                val item = l.next()
                for (i in currentLabels) {
                    if (i.id == item.id) {
                        toDelete = false
                        item.name = i.name
                        item.color = i.color
                    }
                }

                if (toDelete) l.remove()
            }

            // Recomputes the colors against the pruned filter in a separate queued task.
            loadColors(context)
        }
    }

    companion object {
        val instance = LabelManager()
    }
}
