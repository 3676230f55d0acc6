// Stand-in for BRV: a RecyclerView adapter whose rows are picked by the model's type (one layout a
// type) and bound by one onBind block.
package com.drake.brv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

open class BindingAdapter : RecyclerView.Adapter<BindingAdapter.BindingViewHolder>() {

    private val typePool = LinkedHashMap<Class<*>, Any?.(Int) -> Int>()
    private var onBind: (BindingViewHolder.() -> Unit)? = null
    private var list: MutableList<Any?>? = null

    /** Setting the models replaces them (the list is copied) and redraws every row. */
    var models: List<Any?>?
        get() = list
        set(value) {
            list = value?.let { ArrayList(it) }
            notifyDataSetChanged()
        }

    /** The models themselves; changing them does not notify the adapter. */
    val mutable: MutableList<Any?>
        get() = list ?: ArrayList<Any?>().also { list = it }

    fun addModels(models: List<Any?>?) {
        if (models.isNullOrEmpty()) return
        val start = mutable.size
        mutable.addAll(models)
        notifyItemRangeInserted(start, models.size)
    }

    inline fun <reified M> addType(@LayoutRes layout: Int) = addType(M::class.java) { layout }

    inline fun <reified M> addType(noinline block: M.(position: Int) -> Int) = addType(M::class.java, block)

    @Suppress("UNCHECKED_CAST")
    @PublishedApi
    internal fun <M> addType(type: Class<M>, block: M.(position: Int) -> Int) {
        typePool[type] = block as Any?.(Int) -> Int
    }

    fun onBind(block: BindingViewHolder.() -> Unit) {
        onBind = block
    }

    override fun getItemCount() = list?.size ?: 0

    /** The view type is the layout of the first registered type that the model is an instance of. */
    override fun getItemViewType(position: Int): Int {
        val model = mutable[position]
        val block = typePool.entries.firstOrNull { it.key.isInstance(model) }?.value
            ?: throw IllegalStateException("No addType for ${model?.javaClass?.name}")
        return model.block(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BindingViewHolder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))

    override fun onBindViewHolder(holder: BindingViewHolder, position: Int) {
        holder.model = mutable[position]
        onBind?.invoke(holder)
    }

    inner class BindingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val context: Context = itemView.context
        internal var model: Any? = null

        @Suppress("UNCHECKED_CAST")
        fun <M> getModel(): M = model as M
    }
}
