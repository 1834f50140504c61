/*
 * One sub category name with its position and mix flags.
 */
package com.obtador.addbusinessmodel;

class sub_category
{
	public boolean position_1;
	public boolean position_2;
	public boolean position_3;
	public boolean mix;
	public String subcategoy_name;

}
