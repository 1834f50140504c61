/*
 * Holds JSON key names shared by model subclasses such as ListingModel.
 */
package com.obtador.models;

public class Model {
	protected static final String DATA = "data";
	protected static final String NAME = "name";
	protected static final String ID = "id";
	
}
