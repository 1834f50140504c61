/*
 * Callback pair for closing a dialog and hiding an add-review button.
 */
package com.obtador.intarfaces;

public interface DismissDialog {

	public void dismissDialog();

	public void HideAddReviewButton();
}
