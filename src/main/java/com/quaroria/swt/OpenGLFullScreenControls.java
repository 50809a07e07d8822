/*
 * Attaches to a parent composite but gives init, render, reshape, setFullScreen and unInit empty
 * bodies, so it draws nothing itself.
 */
package com.quaroria.swt;

import javax.media.opengl.GL;

public class OpenGLFullScreenControls extends OpenGLComposite {


  public OpenGLFullScreenControls(OpenGLComposite parent) {
	super(parent);
  }
  
  
  public void init(GL gl) {
	
  }

  
  public void render(GL gl) {
	
  }

  
  public void reshape(float ratio) {

  }

  
  public void setFullScreen(boolean fullscreen) {

  }

  
  public void unInit(GL gl) {

  }
}
