/*
 * An opening time and a closing time, both held as strings.
 */
package com.obtador.addbusinessmodel;

class workinghours {
	public String fromtime;
	public String totime;
}
