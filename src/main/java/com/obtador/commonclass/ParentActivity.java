/*
 * Callback contract receiving the parsed reply object once a request completes.
 */
package com.obtador.commonclass;

public interface ParentActivity {
	void onPostCompleted(Object obj);
}
