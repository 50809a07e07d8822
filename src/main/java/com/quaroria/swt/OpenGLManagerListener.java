/*
 * Element-level counterpart of OpenGLManager that also hears of added and removed elements, which
 * OpenGLElement reports from its constructor and from dispose.
 */
package com.quaroria.swt;

public interface OpenGLManagerListener {

  public boolean isExtensionSupported(String extensionName);
  
  public void elementAdded(OpenGLElement element);
  public void elementRemoved(OpenGLElement element);
  public void needsInit(OpenGLElement element);
  public void needsReshape(OpenGLElement element);
  public void needsRender();
  public void needsUnInit(OpenGLElement element);

}
