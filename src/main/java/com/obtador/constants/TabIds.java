/*
 * String ids that each identify one tab of the tab host.
 */
package com.obtador.constants;

/**
 * Containd tabhost tab id strings
 */
public class TabIds {

    public static final String HOME = "home";
    public static final String FAVORITES = "favorites";
    public static final String EVENTS = "events";
    public static final String SETTINGS = "settings";

}
