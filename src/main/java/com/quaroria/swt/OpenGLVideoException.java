package com.quaroria.swt;

/**
 * An exception when OpenGL video fails
 * 
 * @see OpenGLVideo
 */
public class OpenGLVideoException extends Exception {

  public OpenGLVideoException(String operation, String message) {
    // Message format is "operation:message", e.g. "init:Can't allocate system resources".
    super(operation + ":" + message);
  }

  public OpenGLVideoException(String message) {
    super(message);
  }

}
