/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GL: only the constants and calls
 * that com.quaroria.swt uses, each passed on to JOGL 2's com.jogamp.opengl.GL2.
 */
package javax.media.opengl;

import com.jogamp.opengl.GL2;

import java.nio.Buffer;

/**
 * Holds one JOGL 2 GL2 context for its whole life and forwards each call to the GL2 method of the
 * same name, passing the arguments on unchanged, returning whatever it returns, and adding no
 * checks or state of its own. The constants copy the GL2 values, which follow the standard OpenGL
 * enums.
 */
public class GL {
  public static final int GL_ALPHA = GL2.GL_ALPHA;
  public static final int GL_ALPHA8 = GL2.GL_ALPHA8;
  public static final int GL_BLEND = GL2.GL_BLEND;
  public static final int GL_CLAMP_TO_EDGE = GL2.GL_CLAMP_TO_EDGE;
  public static final int GL_COLOR_BUFFER_BIT = GL2.GL_COLOR_BUFFER_BIT;
  public static final int GL_CULL_FACE = GL2.GL_CULL_FACE;
  public static final int GL_CURRENT_COLOR = GL2.GL_CURRENT_COLOR;
  public static final int GL_DEPTH_TEST = GL2.GL_DEPTH_TEST;
  public static final int GL_EXTENSIONS = GL2.GL_EXTENSIONS;
  public static final int GL_FRAGMENT_PROGRAM_ARB = GL2.GL_FRAGMENT_PROGRAM_ARB;
  public static final int GL_LINEAR = GL2.GL_LINEAR;
  public static final int GL_LINE_LOOP = GL2.GL_LINE_LOOP;
  public static final int GL_MODELVIEW = GL2.GL_MODELVIEW;
  public static final int GL_ONE_MINUS_SRC_ALPHA = GL2.GL_ONE_MINUS_SRC_ALPHA;
  public static final int GL_PROGRAM_FORMAT_ASCII_ARB = GL2.GL_PROGRAM_FORMAT_ASCII_ARB;
  public static final int GL_PROJECTION = GL2.GL_PROJECTION;
  public static final int GL_QUADS = GL2.GL_QUADS;
  public static final int GL_RENDERER = GL2.GL_RENDERER;
  public static final int GL_RGBA = GL2.GL_RGBA;
  public static final int GL_SMOOTH = GL2.GL_SMOOTH;
  public static final int GL_SRC_ALPHA = GL2.GL_SRC_ALPHA;
  public static final int GL_STORAGE_SHARED_APPLE = GL2.GL_STORAGE_SHARED_APPLE;
  public static final int GL_TEXTURE0 = GL2.GL_TEXTURE0;
  public static final int GL_TEXTURE1 = GL2.GL_TEXTURE1;
  public static final int GL_TEXTURE2 = GL2.GL_TEXTURE2;
  public static final int GL_TEXTURE_2D = GL2.GL_TEXTURE_2D;
  public static final int GL_TEXTURE_MAG_FILTER = GL2.GL_TEXTURE_MAG_FILTER;
  public static final int GL_TEXTURE_MIN_FILTER = GL2.GL_TEXTURE_MIN_FILTER;
  public static final int GL_TEXTURE_RECTANGLE_ARB = GL2.GL_TEXTURE_RECTANGLE_ARB;
  public static final int GL_TEXTURE_STORAGE_HINT_APPLE = GL2.GL_TEXTURE_STORAGE_HINT_APPLE;
  public static final int GL_TEXTURE_WRAP_S = GL2.GL_TEXTURE_WRAP_S;
  public static final int GL_TEXTURE_WRAP_T = GL2.GL_TEXTURE_WRAP_T;
  public static final int GL_UNPACK_ALIGNMENT = GL2.GL_UNPACK_ALIGNMENT;
  public static final int GL_UNPACK_CLIENT_STORAGE_APPLE = GL2.GL_UNPACK_CLIENT_STORAGE_APPLE;
  public static final int GL_UNPACK_ROW_LENGTH = GL2.GL_UNPACK_ROW_LENGTH;
  public static final int GL_UNSIGNED_BYTE = GL2.GL_UNSIGNED_BYTE;
  public static final int GL_UNSIGNED_SHORT_8_8_APPLE = GL2.GL_UNSIGNED_SHORT_8_8_APPLE;
  public static final int GL_UNSIGNED_SHORT_8_8_REV_APPLE = GL2.GL_UNSIGNED_SHORT_8_8_REV_APPLE;
  public static final int GL_VENDOR = GL2.GL_VENDOR;
  public static final int GL_VERSION = GL2.GL_VERSION;
  public static final int GL_YCBCR_422_APPLE = GL2.GL_YCBCR_422_APPLE;

  private final GL2 gl;

  /**
   * The constructor is package-private and takes the GL2 with no null check. In JOGL 1.1, GL is an
   * interface, and callers get an instance from the drawable's context, such as
   * GLAutoDrawable.getGL(), rather than by constructing one.
   */
  GL(GL2 gl) {
    this.gl = gl;
  }

  public void glActiveTexture(int texture) {
    gl.glActiveTexture(texture);
  }

  public void glBegin(int mode) {
    gl.glBegin(mode);
  }

  public void glBindProgramARB(int target, int program) {
    gl.glBindProgramARB(target, program);
  }

  public void glBindTexture(int target, int texture) {
    gl.glBindTexture(target, texture);
  }

  public void glBlendFunc(int sfactor, int dfactor) {
    gl.glBlendFunc(sfactor, dfactor);
  }

  public void glClear(int mask) {
    gl.glClear(mask);
  }

  public void glColor4f(float red, float green, float blue, float alpha) {
    gl.glColor4f(red, green, blue, alpha);
  }

  public void glDeleteProgramsARB(int n, int[] programs, int offset) {
    gl.glDeleteProgramsARB(n, programs, offset);
  }

  public void glDeleteTextures(int n, int[] textures, int offset) {
    gl.glDeleteTextures(n, textures, offset);
  }

  public void glDepthMask(boolean flag) {
    gl.glDepthMask(flag);
  }

  public void glDisable(int cap) {
    gl.glDisable(cap);
  }

  public void glEnable(int cap) {
    gl.glEnable(cap);
  }

  public void glEnd() {
    gl.glEnd();
  }

  public void glGenProgramsARB(int n, int[] programs, int offset) {
    gl.glGenProgramsARB(n, programs, offset);
  }

  public void glGenTextures(int n, int[] textures, int offset) {
    gl.glGenTextures(n, textures, offset);
  }

  public void glGetFloatv(int pname, float[] params, int offset) {
    gl.glGetFloatv(pname, params, offset);
  }

  public String glGetString(int name) {
    return gl.glGetString(name);
  }

  public void glLoadIdentity() {
    gl.glLoadIdentity();
  }

  public void glMatrixMode(int mode) {
    gl.glMatrixMode(mode);
  }

  public void glMultiTexCoord2f(int target, float s, float t) {
    gl.glMultiTexCoord2f(target, s, t);
  }

  public void glPixelStorei(int pname, int param) {
    gl.glPixelStorei(pname, param);
  }

  public void glProgramStringARB(int target, int format, int len, String string) {
    gl.glProgramStringARB(target, format, len, string);
  }

  public void glScalef(float x, float y, float z) {
    gl.glScalef(x, y, z);
  }

  public void glShadeModel(int mode) {
    gl.glShadeModel(mode);
  }

  public void glTexCoord2f(float s, float t) {
    gl.glTexCoord2f(s, t);
  }

  public void glTexImage2D(int target, int level, int internalFormat, int width, int height, int border, int format, int type, Buffer pixels) {
    gl.glTexImage2D(target, level, internalFormat, width, height, border, format, type, pixels);
  }

  public void glTexParameteri(int target, int pname, int param) {
    gl.glTexParameteri(target, pname, param);
  }

  public void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
    gl.glTexSubImage2D(target, level, xoffset, yoffset, width, height, format, type, pixels);
  }

  public void glTextureRangeAPPLE(int target, int length, Buffer pointer) {
    gl.glTextureRangeAPPLE(target, length, pointer);
  }

  public void glTranslatef(float x, float y, float z) {
    gl.glTranslatef(x, y, z);
  }

  public void glVertex2f(float x, float y) {
    gl.glVertex2f(x, y);
  }

  public void glVertex2i(int x, int y) {
    gl.glVertex2i(x, y);
  }

  public void glVertex3f(float x, float y, float z) {
    gl.glVertex3f(x, y, z);
  }

  public void glViewport(int x, int y, int width, int height) {
    gl.glViewport(x, y, width, height);
  }
}
