package com.lanberen.auto.activities

import com.zhuinden.monarchy.Monarchy
import com.lanberen.auto.ErrorModel

import io.realm.n
import io.realm.x

/**
 * One shared, stateless instance that implements the callback by passing the ErrorModel class to
 * the given realm; MainActivity hands this instance to its monarchy when loading data.
 */
internal class ErrorModelQuery private constructor() : Monarchy.b_2<ErrorModel> {

    override fun a(realm: n): x<ErrorModel> {
        return realm.a(ErrorModel::class.java)
    }

    companion object {
        val instance = ErrorModelQuery()
    }
}
