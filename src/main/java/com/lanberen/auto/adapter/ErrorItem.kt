/*
 * Makes each row of the error list for FlexibleAdapter. bindViewHolder fills the ViewHolder's two
 * text views, and filter decides which rows a search keeps. A shared Formatter in the companion
 * turns an ErrorModel into numbered text in one of three languages.
 */
package com.lanberen.auto.adapter

import android.view.View
import android.widget.TextView

import com.lanberen.auto.ErrorModel
import com.lanberen.auto.R
import com.lanberen.auto.ViewIds.Id
import com.lanberen.auto.activities.MainActivity

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.viewholders.FlexibleViewHolder

/**
 * One entry of the list: its code and its numbered description, or, while locked, the paid message.
 */
class ErrorItem(private val code: String, private val locked: Boolean, private val description: String = "")
    : AbstractFlexibleItem<ErrorItem.ViewHolder>(), IFilterable<String> {

    fun isLocked() = locked

    /**
     * Equality and hashCode use the code alone, so items with the same code but different lock or
     * text count as equal.
     */
    override fun equals(other: Any?) = other is ErrorItem && other.code == code

    override fun hashCode() = code.hashCode()

    override fun getLayoutRes() = R.layout.error_item

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>) = ViewHolder(view, adapter)

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        holder.code.text = code
        // Locking only changes what is shown; filter still searches the stored description.
        holder.description.text = if (locked) MainActivity.PAID_MESSAGE else description
    }

    /**
     * Case-insensitive substring test: "e10" keeps E101 and E102 by code, and a locked item can
     * match on text it hides.
     */
    override fun filter(constraint: String) =
            code.contains(constraint, ignoreCase = true) || description.contains(constraint, ignoreCase = true)

    class ViewHolder(view: View, adapter: FlexibleAdapter<*>) : FlexibleViewHolder(view, adapter) {
        val code: TextView = view.findViewById(Id.error_code)
        val description: TextView = view.findViewById(Id.error_description)
    }

    /** Gives an entry's description in the language that the locale names, after its number. */
    class Formatter {
        fun format(error: ErrorModel, locale: String, number: Int): String {
            // Exact match: "ru" and "sr" pick those texts, while "de" or "ru_RU" give English.
            val text = when (locale) {
                "ru" -> error.russian
                "sr" -> error.serbian
                else -> error.english
            }
            return "$number. $text"
        }
    }

    companion object {
        val formatter = Formatter()
    }
}
