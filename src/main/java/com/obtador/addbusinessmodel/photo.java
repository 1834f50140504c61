/*
 * One photo row: title, description and Base64 JPEG image text.
 */
package com.obtador.addbusinessmodel;

class photo {
	public String title;
	public String description;
	public String image;
}
