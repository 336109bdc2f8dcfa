/*
 * Shared listener that cancels its dialog, whatever button was pressed; the dialog must be
 * non-null.
 */
package com.lanberen.auto.activities

import android.content.DialogInterface

internal class CancelListener private constructor(): DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface?, which: Int) = dialog!!.cancel()

    companion object {
        val instance = CancelListener()
    }
}
