/*
 * Holds two boolean flags, isChecked1 and isChecked2, with no behaviour.
 */
package com.obtador.addbusinessmodel;

class Check {
	boolean isChecked1;
	boolean isChecked2;
}
