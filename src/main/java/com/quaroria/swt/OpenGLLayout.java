package com.quaroria.swt;

import javax.media.opengl.GL;

public class OpenGLLayout {

  /**
   * Maps a 0..1 box into -1..1 space. For example, x 0.25 and width 0.5 give a translation of 0
   * and a scale of 0.5, which spans -0.5..0.5.
   */
  public void applyTransformations(GL gl, OpenGLLayoutData layoutData) {
	//we need to start at minus 1 instead of zero
	gl.glTranslatef( (layoutData.x*2) - (1f - layoutData.width), 1f - layoutData.height - (layoutData.y*2), 0f);

	//the width and height needs to be multiplied
	gl.glScalef(layoutData.width, layoutData.height, 0f);
  }
}
