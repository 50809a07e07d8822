/*
 * Loads an image from the classpath into a square RGBA texture and draws it over the layout
 * rectangle after the inherited composite rendering. The constructor asks the manager to run init
 * with a current context. Until a texture name is generated, textureName stays -1 and render skips
 * the image. unInit deletes the texture and restores -1.
 */
package com.quaroria.swt;

import java.io.InputStream;
import java.nio.ByteBuffer;

import javax.media.opengl.GL;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.RGB;

public class OpenGLTexturedBackground extends OpenGLComposite {

  private int textureName;
  private String imageName;
  private float textureEndX;
  private float textureEndY;
  private int imageWidth;
  private int imageHeight;
  
  public OpenGLTexturedBackground(OpenGLComposite parent, String imageName) {
    super(parent);
    this.imageName = imageName;
    this.textureName = -1;
    
    this.openGLManager.needsInit(this);
  }
  
  public void init(GL gl) {
    // Any exception here is only printed; if it happens before a name is generated, textureName
    // stays -1.
    InputStream imageInputStream = ClassLoader.getSystemResourceAsStream(imageName);
    try {
      ImageData imageData = new ImageData(imageInputStream);

      imageWidth = imageData.width;
      imageHeight = imageData.height;

      int maxDimension = (imageWidth > imageHeight) ? imageWidth : imageHeight;
      int textureSize = nextPowerOfTwo(maxDimension);
      // If textureSize is 512 for a 300x200 image, the image fills 300/512≈0.586 by 200/512≈0.391
      // of the texture, and these ends bound the texture coordinates.
      textureEndX = (float) imageWidth / (float) textureSize;
      textureEndY = (float) imageHeight / (float) textureSize;

      int[] textureNames = new int[1];
      gl.glGenTextures(1, textureNames, 0);

      textureName = textureNames[0];
      gl.glBindTexture(GL.GL_TEXTURE_2D, textureName);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MIN_FILTER,
          GL.GL_LINEAR);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_MAG_FILTER,
          GL.GL_LINEAR);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_S,
          GL.GL_CLAMP_TO_EDGE);
      gl.glTexParameteri(GL.GL_TEXTURE_2D, GL.GL_TEXTURE_WRAP_T,
          GL.GL_CLAMP_TO_EDGE);

      // ByteBuffer.allocate zero-fills, so texels outside the image stay transparent black.
      ByteBuffer imageBuffer = ByteBuffer.allocate(textureSize * textureSize
          * 4);

      RGB pixel;

      for (int y = 0; y < imageHeight; y++) {
        for (int x = 0; x < imageWidth; x++) {
          pixel = imageData.palette.getRGB(imageData.getPixel(x, y));

          imageBuffer.put((byte) pixel.red);
          imageBuffer.put((byte) pixel.green);
          imageBuffer.put((byte) pixel.blue);
          imageBuffer.put((byte) (imageData.getAlpha(x, y)));
        }

        // Skips each row's padding: a 300-wide image in a 512 texture skips 4*212 = 848 bytes.
        imageBuffer.position(imageBuffer.position() + 4
            * (textureSize - imageWidth));
      }
      // Rewound so glTexImage2D reads from the first texel.
      imageBuffer.rewind();

      gl.glTexImage2D(GL.GL_TEXTURE_2D, 0, GL.GL_RGBA, textureSize,
          textureSize, 0, GL.GL_RGBA, GL.GL_UNSIGNED_BYTE, imageBuffer);
    } catch(Exception e) {
      e.printStackTrace();
    }
  }

  
  public void render(GL gl) {
    super.render(gl);

    if (textureName != -1) {
      gl.glEnable(GL.GL_TEXTURE_2D);
      gl.glBindTexture(GL.GL_TEXTURE_2D, textureName);
      // Opaque white leaves the texture's colour and alpha unchanged under the default modulate
      // mode.
      gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
      gl.glBegin(GL.GL_QUADS);
        // Texture row 0, the image's first row, maps to the y+height edge and textureEndY to the y
        // edge.
        gl.glTexCoord2f(0.0f, textureEndY); gl.glVertex2f(layoutData.x, layoutData.y);
        gl.glTexCoord2f(textureEndX, textureEndY); gl.glVertex2f(layoutData.x+layoutData.width, layoutData.y);
        gl.glTexCoord2f(textureEndX, 0.0f); gl.glVertex2f(layoutData.x+layoutData.width, layoutData.y+layoutData.height);
        gl.glTexCoord2f(0.0f, 0.0f); gl.glVertex2f(layoutData.x, layoutData.y+layoutData.height);
      gl.glEnd();
      // Turned off so later untextured quads draw as flat colour.
      gl.glDisable(GL.GL_TEXTURE_2D);
    }
  }

  
  public void reshape(float ratio) {

  }

  
  public void setFullScreen(boolean fullscreen) {

  }

  
  public void unInit(GL gl) {
    int[] textureNames = new int[]{textureName};
    // Reset before deleting so render stops binding the freed name.
    textureName = -1;
    gl.glDeleteTextures(1, textureNames, 0);
  }
  
  public void dispose() {
    super.dispose();
  }

}
