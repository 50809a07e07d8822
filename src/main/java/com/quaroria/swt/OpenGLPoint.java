/*
 * Keeps a pixel position on a GLCanvas and converts it to -1..1 coordinates with Y flipped, using
 * bounds read once at construction.
 */
package com.quaroria.swt;

import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.opengl.GLCanvas;

public class OpenGLPoint {

  private GLCanvas canvas;
  
  private Rectangle bounds;

  private int x,y;
  
  public OpenGLPoint(GLCanvas canvas, int x, int y) {
    this.canvas = canvas;
    this.x = x;
    this.y = y; 
    this.bounds = canvas.getBounds();
  }
  
  public int getCanvasXCoordinate() {
    return x;
  }
  
  public int getCanvasYcoordinate() {
    return y;
  }
  
  public float getRealXCoordinate() {
    return 2 * x / (float)bounds.width - 1;
  }
  
  public float getRealYCoordinate() {
    // With height 100, y=25 gives 2*75/100-1 = 0.5.
    return  2 * (bounds.height - y) / (float)bounds.height - 1;
  }
}
