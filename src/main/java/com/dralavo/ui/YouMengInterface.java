/*
 * Declares two callbacks, forwardTop and forwardCID, each receiving one string.
 */
package com.dralavo.ui;

public interface YouMengInterface {

    void forwardTop(String value);

    void forwardCID(String value);
}
