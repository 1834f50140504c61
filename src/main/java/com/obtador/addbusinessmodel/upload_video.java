/*
 * One video row: title, description and embed text from the form.
 */
package com.obtador.addbusinessmodel;

class upload_video {
	public String title;
	public String description;
	public String embed;
}
