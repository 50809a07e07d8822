package com.quaroria.swt;

/**
 * A plain data holder. Its fields are public and null or 0 until set.
 */
public class OpenGLEvent {

  //the type of the event
  public int type;

  //the position of the event on the canvas
  public OpenGLPoint position;

}
