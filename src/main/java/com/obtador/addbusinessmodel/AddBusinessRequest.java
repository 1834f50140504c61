/*
 * Wraps one data payload, created empty when the request is constructed.
 */
package com.obtador.addbusinessmodel;

public class AddBusinessRequest {
	public data data;
	
	public AddBusinessRequest () {
		data = new data();
	}

}
