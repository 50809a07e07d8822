/*
 * Services a render host such as OpenGLRenderPanel offers composites: extension lookup, deferred
 * lifecycle and render requests, a debug flag and the root composite.
 */
package com.quaroria.swt;

public interface OpenGLManager {

  public boolean isExtensionSupported(String extensionName);
  
  public void needsInit(OpenGLComposite composite);
  public void needsReshape(OpenGLComposite composite);
  public void needsRender();
  public void needsUnInit(OpenGLComposite composite);

  public boolean isDebugEnabled();
  public OpenGLComposite getRootComposite();

}
