package ro.velrora.kameleoncore.callback

import android.content.Context
import android.os.AsyncTask
import ro.velrora.kameleoncore.base.data.KameleonDataBase
import ro.velrora.kameleoncore.base.data.KameleonDataBase.Companion as KameleonDataBaseHolder
import ro.velrora.kameleoncore.base.data.entities.LabelEntity
import ro.velrora.kameleoncore.base.slot.ValueSlot

/** Use to manage LabelEntity(db) callbacks
 *
 */
class LabelManager private constructor() : ValueSlot<LabelCallbacks.LabelCallback?>() {

    /** Used to load the labels asynchronously and dispatch them to the listener, if it exists
     */
    fun loadLabels(context: Context?) {
        if (context == null)
            return
        // The work and the listener callback both run on a background thread, not the main thread.
        AsyncTask.execute {
            val kameleonDataBase: KameleonDataBase? = KameleonDataBaseHolder.getDatabase(context)
            val labels = kameleonDataBase?.labelDao?.allLabels as ArrayList<LabelEntity>
            // The listener is called before the database is closed.
            if (hasValue()) getValue()?.onLabelsLoaded(labels)
            KameleonDataBaseHolder.destroyInstance()
        }
    }

    /** Used to remove the labels.
     * The "changed" labels callback will be dispatched to listener, if it exists
     */
    fun removeLabels(context: Context?, labels: ArrayList<LabelEntity>) {
        if (context == null)
            return
        AsyncTask.execute {
            // The database is fetched again for every label, and closed once after the whole list
            // is processed.
            labels.forEach { label ->
                val kameleonDataBase: KameleonDataBase? = KameleonDataBaseHolder.getDatabase(context)
                kameleonDataBase?.labelDao?.delete(label)
            }
            if (hasValue()) getValue()?.onLabelsChanged(labels)
            KameleonDataBaseHolder.destroyInstance()
        }
    }

    /** Used to create the LabelEntity and save to db
     * The "loaded" label instance callback will be dispatched to listener, if it exists
     */
    fun saveLabel(context: Context?, name: String, color: Int) {
        if (context == null)
            return
        AsyncTask.execute {
            val label = LabelEntity().also { lb -> lb.name = name;lb.color = color }
            val db: KameleonDataBase? = KameleonDataBaseHolder.getDatabase(context)
            // The id is set from the value the insert call returns, before the listener receives
            // the label.
            label.id = db?.labelDao?.insert(label)
            if (hasValue())
                getValue()?.onLabelLoaded(label)
            KameleonDataBaseHolder.destroyInstance()
        }
    }

    /** Used to edit the label.
     * The "changed" label instance callback will be dispatched to listener, if it exists
     */
    fun updateLabel(context: Context?, id: Long, name: String, color: Int) {
        if (context == null)
            return
        AsyncTask.execute {
            // The entity is built only from the given id, name and color; no other stored fields
            // are read first.
            val label = LabelEntity().also { lb ->
                lb.id = id
                lb.name = name
                lb.color = color
            }
            val db: KameleonDataBase? = KameleonDataBaseHolder.getDatabase(context)
            db?.labelDao?.update(label)
            if (hasValue())
                getValue()?.onLabelChanged(label)
            KameleonDataBaseHolder.destroyInstance()
        }
    }

    companion object {
        /**
         * A single shared instance, so every caller uses the same listener slot.
         */
        private val INSTANCE: LabelManager = LabelManager()

        fun getInstance(): LabelManager = INSTANCE
    }
}
