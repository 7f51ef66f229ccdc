/*
 * Receives a dialog's positive or negative button press along with the dialog itself.
 */
package com.zalnonix.huiyuanlawyer.interfaces

import androidx.fragment.app.DialogFragment

interface SimpleDialogCallback {
    fun onPositive(dialog: DialogFragment)
    fun onNegative(dialog: DialogFragment)
}
