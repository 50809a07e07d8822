package com.quaroria.swt;

public interface OpenGLManagerListener {

  public boolean isExtensionSupported(String extensionName);
  
  public void elementAdded(OpenGLElement canvas);
  public void elementRemoved(OpenGLElement canvas);
  public void needsInit(OpenGLElement canvas);
  public void needsReshape(OpenGLElement canvas);
  public void needsRender();
  public void needsUnInit(OpenGLElement canvas);

}
