/*
 * Stand-in for the Facebook SDK 3.x Response: handed to request callbacks; callers read nothing
 * from it.
 */
package com.facebook;

/**
 * The answer of a request.
 */
public class Response {

    Response() {
    }
}
