package com.lanberen.auto.adapter

import eu.davidea.flexibleadapter.FlexibleAdapter

class ErrorAdapter(items: List<ErrorItem>) : FlexibleAdapter<ErrorItem>(items) {

    /** The activity's update listener also learns how many entries are left after a search. */
    override fun onPostFilter() {
        super.onPostFilter()
        onPostUpdate()
    }
}
