/*
 * Displays video frames inside an OpenGL composite by uploading raw YUV data from a
 * caller-supplied ByteBuffer into rectangle textures and drawing them as one letterboxed quad. The
 * constructor probes extensions to pick YV12 or packed YCbCr 4:2:2, then sets up the native
 * library's per-instance resources under a numeric id. YV12 uses three alpha textures that an ARB
 * fragment program converts to RGB, and YCbCr uses one Apple YCbCr texture. A frame source calls
 * start with the frame size and buffer, render after each new frame, and stop at the end. Each of
 * these only flags work on openGLManager, which later calls init(GL), reshape, render(GL) and
 * unInit(GL) with a live GL context. Texture names, coordinates and the frame rectangle are the
 * state these callbacks share.
 */
package com.quaroria.swt;

import com.sun.opengl.util.texture.TextureCoords;

import java.nio.ByteBuffer;

import javax.media.opengl.GL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;

public class OpenGLVideo extends OpenGLComposite {

  /**
   * Format codes returned by getFormat and embedded in getMplayerVOCode; the constructor only ever
   * settles on FORMAT_YV12 or FORMAT_YCbCr.
   */
  public final static int FORMAT_UNSUPPORTED = -1;
  public final static int FORMAT_YV12 = 0;
  public final static int FORMAT_RGBA = 1;
  public final static int FORMAT_YCbCr = 2;

  /**
   * Counter shared by every instance; getNextId pre-increments it, so the first id handed out is
   * 1.
   */
  private static int idSequenceNumber = 0;

  private synchronized int getNextId() {
    idSequenceNumber++;
    return idSequenceNumber;
  }

  /**
   * Upper bound on native init attempts in the constructor, each made with a fresh id.
   */
  private static final int MAX_TRIES = 64;

  private int id;

  /**
   * Opaque 64-bit value that this class only reads and writes through getCMemoryStructure and
   * setCMemoryStructure.
   */
  private long cMemoryStructure;

  boolean fullscreen;

  Rectangle textureFrame;

  /**
   * YV12 to RGB program template; init(GL) replaces %target with RECT. Each plane sits in the
   * alpha channel of its ALPHA8 texture, so y.a, u.a and v.a are sampled. The cor offsets are
   * subtracted, and each output channel is a dot product with one row of the matrix, while alpha
   * comes from the incoming fragment colour.
   */
  String programCodePattern = "!!ARBfp1.0\n"
    + "\n"
    + "PARAM vr = { 1.1640,  0.0000,  1.5960 };\n"
    + "PARAM vg = { 1.1640, -0.3910, -0.8130 };\n"
    + "PARAM vb = { 1.1640,  2.0180,  0.0000 };\n"
    + "PARAM cor= { 0.0625,  0.5000,  0.5000 };\n"
    + "\n"
    + "TEMP y,u,v,yuv;\n"
    + "\n"
    + "TEX y, fragment.texcoord [0], texture[0], %target;\n"
    + "TEX u, fragment.texcoord [1], texture[1], %target;\n"
    + "TEX v, fragment.texcoord [2], texture[2], %target;\n"
    + "\n"
    + "MOV yuv.r, y.a;\n"
    + "MOV yuv.g, u.a;\n"
    + "MOV yuv.b, v.a;\n"
    + "SUB yuv, yuv, cor;\n"
    + "\n"
    + "DP3 result.color.r, yuv, vr;\n"
    + "DP3 result.color.g, yuv, vg;\n"
    + "DP3 result.color.b, yuv, vb;\n"
    + "MOV result.color.a, fragment.color.a;\n" + "\n" + "END";

  /**
   * The template with %target filled in; built and sent to the driver in init(GL).
   */
  String programCode;

  private int[] programNames;

  public native void init(int id) throws OpenGLVideoException;

  public native void unInit() throws OpenGLVideoException;

  public static native void initLib();

  public static native void unInitLib();

  ByteBuffer texture;

  private int textureFormat;

  private int textureTarget;

  private int[] textureNames;

  private boolean hasAppleExtensions;

  /**
   * Host byte order chooses between the REV and non-REV 8_8 packed types for YCbCr uploads.
   */
  private boolean littleEndian = "little".equals(System.getProperty("sun.cpu.endian"));

  TextureCoords[] coords;

  /**
   * width and height describe the buffer layout; d_width and d_height are the display size, and
   * only their aspect ratio feeds reshape.
   */
  int width;

  int height;

  int d_width;

  int d_height;

  /**
   * Edges of the drawn quad in layout coordinates, computed by reshape and used as vertex
   * positions in render(GL, boolean).
   */
  private float frame_left;

  private float frame_right;

  private float frame_top;

  private float frame_bottom;
  
  /**
   * Set by render() and cleared after render(GL, boolean) uploads the buffer, so repaints without
   * a new frame reuse the textures already filled.
   */
  boolean needToReloadTextures;

  static {
    // Loading the library and running its global setup here makes the native methods usable before
    // any instance is built; main undoes it with unInitLib.
    System.loadLibrary("OpenGLVideo");
    initLib();
  }

  public OpenGLVideo(OpenGLComposite parent) throws OpenGLVideoException {
    super(parent);
    textureFormat = FORMAT_UNSUPPORTED;
    // Prefer YV12 when both ARB extensions exist, fall back to Apple YCbCr, and fail when neither
    // is present.
    if (openGLManager.isExtensionSupported("GL_ARB_fragment_program")
        && openGLManager.isExtensionSupported("GL_ARB_multitexture")) {
      textureFormat = FORMAT_YV12;
    } else if (openGLManager.isExtensionSupported("GL_APPLE_ycbcr_422")) {
      textureFormat = FORMAT_YCbCr;
    }
    if (textureFormat == FORMAT_UNSUPPORTED)
      throw new OpenGLVideoException("No Supported texture format found");
    // the YCbCr format is used wherever it is supported, whatever was detected above
    if (openGLManager.isExtensionSupported("GL_APPLE_ycbcr_422"))
      textureFormat = FORMAT_YCbCr;
    // The probe result is overwritten just below, so every hasAppleExtensions block in init(GL) is
    // skipped.
    hasAppleExtensions = false;
    if (openGLManager.isExtensionSupported("APPLE_client_storage")
        && openGLManager.isExtensionSupported("APPLE_texture_range")) {
      hasAppleExtensions = true;
    }
    // the Apple extensions are always left unused
    hasAppleExtensions = false;
    // Both formats use rectangle textures, addressed in texels rather than 0..1, which is why
    // coords span 0..width and 0..height.
    if (openGLManager.isExtensionSupported("GL_ARB_texture_rectangle")) {
      textureTarget = GL.GL_TEXTURE_RECTANGLE_ARB;
    } else {
      throw new OpenGLVideoException("GL_ARB_texture_rectangle is not supported on this system");
    }
    boolean success = false;
    // Each attempt takes a new id from the shared counter, and ids used by failed attempts are not
    // reused: if native init fails for 1 and 2, the instance keeps id 3. After 64 failures the
    // constructor throws.
    for (int tries = 0; !success && (tries < MAX_TRIES); tries++) {
      id = getNextId();
      try {
        init(id);
        success = true;
      } catch (OpenGLVideoException ignored) {
        //ignored
      }
    }
    if (!success)
      throw new OpenGLVideoException("init", "Can't allocate system resources");

    System.out.println(getMplayerVOCode());
  }

  @Override
  public void reshape(float ratio) {

    // Fits the d_width:d_height aspect into layoutData and centres it on the axis with spare room.
    // Example: an 800x600 layout with 640x360 video gives ratio 1.78 and frame_height 450 < 600,
    // so the quad spans the full width with edges at y+75 and y+525. A 4:3 video gives
    // frame_height 600 and takes the first branch with frame_width 800.
    float imageRatio = (float) d_width / (float) d_height;
    
    // First considering that the image will have to travel the full layout
    // height
    float frame_height =  layoutData.width / imageRatio;
    float frame_width = layoutData.height * imageRatio;

    if (frame_height >= layoutData.height) {
      // if this height is still greater than the actual layout height
      // than set top to the layout true top
      frame_top = layoutData.y;
      frame_bottom = layoutData.y + layoutData.height;
      frame_left = layoutData.x + (layoutData.width - frame_width)/2;
      frame_right = frame_left + frame_width;
    } else {
      frame_left = layoutData.x;
      frame_right = layoutData.x + layoutData.width;
      frame_top = layoutData.y + (layoutData.height - frame_height) / 2;
      frame_bottom = frame_top + frame_height;
    }
  }

  /**
   * Overload for frames whose display size equals their buffer size.
   */
  public void start(int width, int height, int bytes, ByteBuffer buffer) {
    start( width, height, bytes, width, height, buffer);
  }

  /**
   * Starts texture generation. d_width and d_height must
   * allways have the same aspect as width and height (proportional by a constant K)
   * @param width physical width size of the texture
   * @param height physical height size of the texture
   * @param bytes physical byte size that the texture occupy in memory
   * @param d_width scaled width size of the texture
   * @param d_height scaled height size of the texture
   * @param buffer the buffer with the texture data
   */
  public void start(int width, int height, int bytes, int d_width, int d_height, ByteBuffer buffer) {
    System.out.println("\ninit called in java " + width + "," + height + "," + bytes + "," + buffer);
    // Only the buffer reference and sizes are stored here; GL objects are created later, when
    // openGLManager calls init(GL).
    this.texture = buffer;
    this.width = width;
    this.height = height;
    this.d_width = d_width;
    this.d_height = d_height;
    openGLManager.needsInit(this);
  }

  @Override
  public void init(GL gl) {
    switch (textureFormat) {
      case (FORMAT_YV12): {
        this.texture.rewind();
        // YV12 takes 12 bits per pixel: a width*height Y plane, then U and V planes a quarter of
        // that size each, so 640x480 needs 460800 bytes. A smaller buffer makes init return before
        // creating textures and without requesting a reshape.
        if (texture.capacity() < ((width * height * 12) / 8))
          return;
        gl.glDisable(GL.GL_TEXTURE_2D);
        gl.glEnable(textureTarget);
        this.coords = new TextureCoords[3];
        this.textureNames = new int[3];

        gl.glGenTextures(3, textureNames, 0);
        gl.glActiveTexture(GL.GL_TEXTURE0);
        // The limit restricts this upload to the Y plane, bytes 0..width*height (307200 for
        // 640x480).
        this.texture.limit(width * height);
        gl.glBindTexture(textureTarget, textureNames[0]);
        if (hasAppleExtensions) {
          gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
          gl.glTextureRangeAPPLE(textureTarget, (width * height * 12) / 8, texture);
          gl.glTexParameteri(textureTarget, GL.GL_TEXTURE_STORAGE_HINT_APPLE, GL.GL_STORAGE_SHARED_APPLE);
          gl.glPixelStorei(GL.GL_UNPACK_CLIENT_STORAGE_APPLE, 1);
          gl.glPixelStorei(GL.GL_UNPACK_ROW_LENGTH, 0);
        }
        gl.glTexImage2D(textureTarget, 0, GL.GL_ALPHA8, width, height, 0, GL.GL_ALPHA, GL.GL_UNSIGNED_BYTE,
            this.texture);
        gl.glActiveTexture(GL.GL_TEXTURE1);

        gl.glBindTexture(textureTarget, textureNames[1]);
        this.texture.rewind();
        if (hasAppleExtensions) {
          gl.glTextureRangeAPPLE(textureTarget, (width * height * 12) / 8, texture);
        }
        // The U plane window is bytes 307200..384000 for 640x480, uploaded as a half-width,
        // half-height texture; V follows at 384000..460800.
        this.texture.position(width * height);
        this.texture.limit(width * height + (width * height) / 4);
        if (hasAppleExtensions) {
          gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
          gl.glTexParameteri(textureTarget, GL.GL_TEXTURE_STORAGE_HINT_APPLE, GL.GL_STORAGE_SHARED_APPLE);
          gl.glPixelStorei(GL.GL_UNPACK_CLIENT_STORAGE_APPLE, 1);
          gl.glPixelStorei(GL.GL_UNPACK_ROW_LENGTH, 0);
        }
        gl.glTexImage2D(textureTarget, 0, GL.GL_ALPHA8, width / 2, height / 2, 0, GL.GL_ALPHA,
            GL.GL_UNSIGNED_BYTE, this.texture);

        gl.glActiveTexture(GL.GL_TEXTURE2);
        gl.glBindTexture(textureTarget, textureNames[2]);
        this.texture.rewind();
        if (hasAppleExtensions) {
          gl.glTextureRangeAPPLE(textureTarget, (width * height * 12) / 8, texture);
        }
        this.texture.position(width * height + (width * height) / 4);
        this.texture.limit(width * height + (width * height) / 2);
        if (hasAppleExtensions) {
          gl.glPixelStorei(GL.GL_UNPACK_ALIGNMENT, 1);
          gl.glTexParameteri(textureTarget, GL.GL_TEXTURE_STORAGE_HINT_APPLE, GL.GL_STORAGE_SHARED_APPLE);
          gl.glPixelStorei(GL.GL_UNPACK_CLIENT_STORAGE_APPLE, 1);
          gl.glPixelStorei(GL.GL_UNPACK_ROW_LENGTH, 0);
        }
        gl.glTexImage2D(textureTarget, 0, GL.GL_ALPHA8, width / 2, height / 2, 0, GL.GL_ALPHA,
            GL.GL_UNSIGNED_BYTE, this.texture);
        // With %target set to RECT, the TEX instructions sample the rectangle textures just bound
        // on units 0, 1 and 2 (Y, U, V).
        this.programCode = this.programCodePattern.replaceAll("%target", "RECT");
        this.programNames = new int[1];
        gl.glDisable(textureTarget);
        gl.glEnable(GL.GL_FRAGMENT_PROGRAM_ARB);
        gl.glGenProgramsARB(1, this.programNames, 0);
        gl.glBindProgramARB(GL.GL_FRAGMENT_PROGRAM_ARB, this.programNames[0]);
        gl.glProgramStringARB(GL.GL_FRAGMENT_PROGRAM_ARB, GL.GL_PROGRAM_FORMAT_ASCII_ARB, this.programCode.length(),
            this.programCode);
        gl.glDisable(GL.GL_FRAGMENT_PROGRAM_ARB);
        gl.glActiveTexture(GL.GL_TEXTURE0);
        gl.glDisable(textureTarget);
        // Coordinates are in texels, so luma spans the full size and both chroma planes share one
        // half-size coordinate set.
        coords[0] = new TextureCoords(0, 0, width, height);
        coords[1] = coords[2] = new TextureCoords(0, 0, width / 2, height / 2);
        break;
      }
      case (FORMAT_YCbCr): {
        // Packed 4:2:2 takes 2 bytes per pixel; a smaller buffer leaves init without textures, as
        // in the YV12 case.
        if (texture.capacity() < (width * height * 2))
          return;
        this.coords = new TextureCoords[1];
        this.textureNames = new int[1];
        gl.glGenTextures(1, this.textureNames, 0);
        texture.rewind();
        texture.limit(width * height * 2);

        gl.glBindTexture(textureTarget, textureNames[0]);
        if (hasAppleExtensions) {
          gl.glTextureRangeAPPLE(textureTarget, width * height * 2, texture);
          gl.glTexParameteri(textureTarget, GL.GL_TEXTURE_STORAGE_HINT_APPLE, GL.GL_STORAGE_SHARED_APPLE);
          gl.glPixelStorei(GL.GL_UNPACK_CLIENT_STORAGE_APPLE, 1);
        }
        if (littleEndian)
          gl.glTexImage2D(textureTarget, 0, GL.GL_RGBA, width, height, 0, GL.GL_YCBCR_422_APPLE,
              GL.GL_UNSIGNED_SHORT_8_8_REV_APPLE, texture);
        else
          gl.glTexImage2D(textureTarget, 0, GL.GL_RGBA, width, height, 0, GL.GL_YCBCR_422_APPLE,
              GL.GL_UNSIGNED_SHORT_8_8_APPLE, texture);
        coords[0] = new TextureCoords(0, 0, width, height);
        break;
      }
    }

    // Requests a reshape so the frame rectangle is computed from the d_width and d_height that
    // start stored.
    openGLManager.needsReshape(this);
  }

  @Override
  public void unInit(GL gl) {
    // textureNames is cleared so render(GL, boolean) draws nothing until the next init(GL).
    if (this.textureNames != null)
      gl.glDeleteTextures(this.textureNames.length, this.textureNames, 0);
    this.textureNames = null;
    if (this.programNames != null)
      gl.glDeleteProgramsARB(this.programNames.length, this.programNames, 0);
  }

  public void render() {
    // Only marks the buffer for re-upload and asks for a repaint; the upload and drawing happen
    // when openGLManager calls render(GL).
    this.needToReloadTextures = true;
    openGLManager.needsRender();
  }
  
  @Override
  public void render(GL gl) {
    render(gl, this.needToReloadTextures);
    
  }

  public void render(GL gl, boolean reloadTextures) {
    
    // Nothing is drawn after stop() has cleared the buffer, or while no textures exist.
    if (this.texture == null)
      return;
    if (this.textureNames == null)
      return;
    gl.glEnable(textureTarget);
    if (reloadTextures) {
      // Uses the same plane windows as init(GL), but glTexSubImage2D rewrites the existing
      // textures in place instead of allocating new ones.
      this.texture.rewind();
      switch (textureFormat) {
        case (FORMAT_YV12): {
          gl.glActiveTexture(GL.GL_TEXTURE0);
          this.texture.limit(width * height);
          gl.glBindTexture(textureTarget, textureNames[0]);
          gl.glTexSubImage2D(textureTarget, 0, 0, 0, width, height, GL.GL_ALPHA, GL.GL_UNSIGNED_BYTE,
              this.texture);
          gl.glActiveTexture(GL.GL_TEXTURE1);
          this.texture.position(width * height);
          this.texture.limit(width * height + (width * height) / 4);
          gl.glBindTexture(textureTarget, textureNames[1]);
          gl.glTexSubImage2D(textureTarget, 0, 0, 0, width / 2, height / 2, GL.GL_ALPHA, GL.GL_UNSIGNED_BYTE,
              this.texture);
          gl.glActiveTexture(GL.GL_TEXTURE2);
          this.texture.position(width * height + (width * height) / 4);
          this.texture.limit(width * height + (width * height) / 2);
          gl.glBindTexture(textureTarget, textureNames[2]);
          gl.glTexSubImage2D(textureTarget, 0, 0, 0, width / 2, height / 2, GL.GL_ALPHA, GL.GL_UNSIGNED_BYTE,
              this.texture);
          break;
        }
        case (FORMAT_YCbCr): {
          this.texture.limit(width * height * 2);
          gl.glEnable(GL.GL_TEXTURE_RECTANGLE_ARB);
          gl.glBindTexture(GL.GL_TEXTURE_RECTANGLE_ARB, textureNames[0]);
          if (littleEndian)
            gl.glTexSubImage2D(GL.GL_TEXTURE_RECTANGLE_ARB, 0, 0, 0, width, height, GL.GL_YCBCR_422_APPLE,
                GL.GL_UNSIGNED_SHORT_8_8_REV_APPLE, this.texture);
          else
            gl.glTexSubImage2D(GL.GL_TEXTURE_RECTANGLE_ARB, 0, 0, 0, width, height, GL.GL_YCBCR_422_APPLE,
                GL.GL_UNSIGNED_SHORT_8_8_APPLE, this.texture);
          break;
        }
      }
      this.needToReloadTextures = false;
    }
    switch (textureFormat) {
      case (FORMAT_YV12): {
        for (int i = 0; i < 3; i++) {
          gl.glActiveTexture(GL.GL_TEXTURE0 + i);
          gl.glBindTexture(textureTarget, textureNames[i]);
        }
        // While an ARB fragment program is enabled, fixed-function texture enables are ignored and
        // the program samples the bound units directly, so the target can be disabled here.
        gl.glDisable(textureTarget);
        gl.glBindProgramARB(GL.GL_FRAGMENT_PROGRAM_ARB, programNames[0]);
        gl.glEnable(GL.GL_FRAGMENT_PROGRAM_ARB);
        break;
      }
      case (FORMAT_YCbCr): {
        gl.glEnable(GL.GL_TEXTURE_RECTANGLE_ARB);
        gl.glBindTexture(textureTarget, textureNames[0]);
        break;
      }
    }
    // Vertices go top-left, bottom-left, bottom-right, top-right; for YV12 each vertex carries one
    // coordinate per unit so the half-size chroma planes line up with luma.
    gl.glBegin(GL.GL_QUADS);
    switch (textureFormat) {
      case (FORMAT_YV12): {
        
        for (int i = 0; i < coords.length; i++) {
          gl.glMultiTexCoord2f(GL.GL_TEXTURE0 + i, coords[i].left(), coords[i].top());
        }
        gl.glVertex3f(frame_left,frame_top, 0);
        
        for (int i = 0; i < coords.length; i++) {
          gl.glMultiTexCoord2f(GL.GL_TEXTURE0 + i, coords[i].left(), coords[i].bottom());
        }
        gl.glVertex3f(frame_left ,frame_bottom, 0);
        
        for (int i = 0; i < coords.length; i++) {
          gl.glMultiTexCoord2f(GL.GL_TEXTURE0 + i, coords[i].right(), coords[i].bottom());
        }
        gl.glVertex3f(frame_right, frame_bottom, 0);
        
        for (int i = 0; i < coords.length; i++) {
          gl.glMultiTexCoord2f(GL.GL_TEXTURE0 + i, coords[i].right(), coords[i].top());
        }
        gl.glVertex3f(frame_right, frame_top, 0);
        
        break;
      }
      case (FORMAT_YCbCr): {
        gl.glTexCoord2f(coords[0].left(), coords[0].top());
        gl.glVertex3f(frame_left,frame_top, 0);
        gl.glTexCoord2f(coords[0].left(), coords[0].bottom());
        gl.glVertex3f(frame_left, frame_bottom, 0);
        gl.glTexCoord2f(coords[0].right(), coords[0].bottom());
        gl.glVertex3f(frame_right, frame_bottom, 0);
        gl.glTexCoord2f(coords[0].right(), coords[0].top());
        gl.glVertex3f(frame_right, frame_top, 0);
        break;
      }
    }
    gl.glEnd();
    // Undoes the state enabled above and leaves unit 0 active, so later drawing neither runs
    // through the conversion program nor samples the video texture.
    switch (textureFormat) {
      case (FORMAT_YV12): {
        gl.glDisable(GL.GL_FRAGMENT_PROGRAM_ARB);
        gl.glActiveTexture(GL.GL_TEXTURE0);
        gl.glDisable(textureTarget);
        break;
      }
      case (FORMAT_YCbCr): {
        gl.glDisable(GL.GL_TEXTURE_RECTANGLE_ARB);
        break;
      }
    }
  }

  public void stop() {
    // Dropping the buffer makes render(GL, boolean) return early at once, before openGLManager
    // gets to unInit(GL).
    this.texture = null;
    openGLManager.needsUnInit(this);
  }

  @Override
  public void dispose() {
    // Releases the native resources taken in the constructor; a failure is printed rather than
    // thrown.
    super.dispose();
    try {
      unInit();
    } catch (Exception exception) {
      exception.printStackTrace();
    }
  }

  @Override
  public void setFullScreen(boolean fullscreen) {
    // Acts only on a real change; render() also flags the current buffer for re-upload.
    if (this.fullscreen != fullscreen) {
      this.fullscreen = fullscreen;
      // need to render so the new size becomes visible
      render();
    }
  }

  /**
   * @return Returns the cMemoryStructure.
   */
  public long getCMemoryStructure() {
    return cMemoryStructure;
  }

  /**
   * @param memoryStructure The cMemoryStructure to set.
   */
  public void setCMemoryStructure(long memoryStructure) {
    cMemoryStructure = memoryStructure;
 }

  /**
   * @return Returns the id.
   */
  public int getId() {
    return id;
  }

  /**
   * @return Returns the programCode.
   */
  public String getProgramCode() {
    // Returns the template, still holding %target, not the built programCode.
    return programCodePattern;
  }

  /**
   * @param programCode The programCode to set.
   */
  public void setProgramCode(String programCode) {
    // Takes effect at the next init(GL), where the template is turned into the program.
    this.programCodePattern = programCode;
  }

  /**
   * Demo: a video composite in a shell, where a double click anywhere in the display toggles the
   * shell's fullscreen state.
   */
  public static void main(String[] args) throws Exception {
    Display display = new Display();
    final Shell s = new Shell(display);
    s.setLayout(new FillLayout());
    OpenGLRenderPanel panel = new OpenGLRenderPanel(s);
    new OpenGLVideo(panel.getRootComposite());
    Listener switchListener = new Listener() {
      boolean fullscreen = false;
      public void handleEvent(Event event) {
        fullscreen = !fullscreen;
        s.setFullScreen(fullscreen);
      }
    };
    display.addFilter( SWT.MouseDoubleClick, switchListener );
    
    s.open();

    while (!s.isDisposed()) {
      if (!display.readAndDispatch()) {
        display.sleep();
      }
    }
    display.dispose();
    // Global native cleanup matching initLib, run once the event loop has ended.
    unInitLib();
  }

  public int getFormat() {
    return textureFormat;
  }
  
  public String getMplayerVOCode() {
    // Joins the native id and the format code; for example, id 3 with FORMAT_YCbCr gives swt:3-2,
    // which the constructor prints.
    return "swt:" 
    + id +"-" + textureFormat;
  }

}
