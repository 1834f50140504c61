/*
 * Pairs a main category name with its chosen sub category entries.
 */
package com.obtador.addbusinessmodel;

import java.util.ArrayList;
import java.util.List;

class maincategory {
	public String main_category;
	public List<sub_category> sub_categoryList = new ArrayList<sub_category>();

}
