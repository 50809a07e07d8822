/*
 * Receives OpenGLEvent objects, each holding an event type and a canvas position.
 */
package com.quaroria.swt;

public interface OpenGLEventListener {

  public void handleEvent(OpenGLEvent event);
  
}
