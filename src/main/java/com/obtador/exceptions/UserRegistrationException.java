/*
 * Checked exception whose only constructor requires a message, which is handed to Exception.
 */
package com.obtador.exceptions;

public class UserRegistrationException extends Exception {

    public UserRegistrationException(String message) {
        super(message);
    }
}
