/*
 * Draws a solid quad over its layout rectangle in a fixed RGBA colour. The other lifecycle hooks
 * are empty, and dispose only defers to the parent class.
 */
package com.quaroria.swt;

import javax.media.opengl.GL;

public class OpenGLBackground extends OpenGLComposite {

  private float r, g, b, a;
  
  public OpenGLBackground(OpenGLComposite parent, float r, float g, float b, float a) {
    super(parent);
    this.r = r;
    this.g = g;
    this.b = b;
    this.a = a;
  }
  
  
  public void init(GL gl) {

  }

  
  public void render(GL gl) {
    //we must store the current color value so that we can apply it for the background
    float [] colors = new float[4];
    gl.glGetFloatv(GL.GL_CURRENT_COLOR, colors,0);

    //we apply the background color
    gl.glColor4f(r, g, b,a *  colors[3]);
    gl.glBegin(GL.GL_QUADS);
      gl.glVertex2f(layoutData.x,layoutData.y);
      gl.glVertex2f(layoutData.x + layoutData.width,layoutData.y);
      gl.glVertex2f(layoutData.x + layoutData.width,layoutData.y + layoutData.height);
      gl.glVertex2f(layoutData.x,layoutData.y + layoutData.height);
    gl.glEnd();
  }

  
  public void reshape(float ratio) {

  }

  
  public void setFullScreen(boolean fullscreen) {

  }

  
  public void unInit(GL gl) {

  }
  
  public void dispose() {
    super.dispose();
  }

}
