/*
 * Anchor codes that Attachment compares with == against position.
 */
package com.quaroria.swt.layout;

public class 
Position 
{
    static public int BEGIN = 0;
    static public int MIDDLE = 1;
    static public int END = 2;
}
