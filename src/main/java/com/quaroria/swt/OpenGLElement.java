/*
 * Base for drawable items: it holds a listener, bit flags and layout data, and declares the GL
 * lifecycle callbacks that subclasses implement. The listener is told about the element when it is
 * constructed and when it is disposed.
 */
package com.quaroria.swt;

import javax.media.opengl.GL;

public abstract class OpenGLElement {
  public static final int NONE = 0;
  /**
   * Bit value for the flags field; NONE sets no bits.
   */
  public static final int MOVEABLE = 1 << 0;

  protected OpenGLManagerListener listener;
  protected int flags;
  protected OpenGLLayoutData layoutData;


  public OpenGLElement(OpenGLManagerListener listener, int flags) {
    this.listener = listener;
    this.flags = flags;
    listener.elementAdded(this);
  }

  public void dispose() {
    listener.elementRemoved(this);
  }

  public abstract void init(GL gl);

  public abstract void reshape(float ratio);

  public abstract void render(GL gl);

  public abstract void unInit(GL gl);

  public abstract void setFullScreen(boolean fullscreen);

  public OpenGLLayoutData getLayoutData() {
    return layoutData;
  }

  public void setLayoutData(OpenGLLayoutData layoutData) {
    this.layoutData = layoutData;
  }
}
