/*
 * Checked exception that carries no message or cause of its own.
 */
package com.obtador.exceptions;

public class UserAbsentException extends Exception {
}
