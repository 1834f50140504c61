/*
 * A single tip entry, made of a title and a description.
 */
package com.obtador.addbusinessmodel;

class tips {
	public String title;
	public String description;
}
