/*
 * Implemented by whatever can display a dialog fragment handed to it.
 */
package com.obtador.intarfaces;

import android.support.v4.app.DialogFragment;

public interface DialogShower {

    public void showDialog(DialogFragment fragment);

}
