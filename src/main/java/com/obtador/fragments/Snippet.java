/*
 * Declares a class that only holds a package-visible UserModel field.
 */
package com.obtador.fragments;

import com.obtador.models.UserModel;

public class Snippet {
	UserModel usermodel;

}
