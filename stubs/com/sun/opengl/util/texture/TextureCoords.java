/*
 * Stand-in for JOGL 1.1's com.sun.opengl.util.texture.TextureCoords: JOGL 2's.
 */
package com.sun.opengl.util.texture;

public class TextureCoords extends com.jogamp.opengl.util.texture.TextureCoords {

  public TextureCoords(float left, float bottom, float right, float top) {
    super(left, bottom, right, top);
  }
}
