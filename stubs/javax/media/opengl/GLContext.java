/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLContext: wraps a JOGL 2
 * com.jogamp.opengl.GLContext and hands its GL2 out as a javax.media.opengl.GL.
 */
package javax.media.opengl;

public class GLContext {

  private final com.jogamp.opengl.GLContext context;
  private GL gl;

  GLContext(com.jogamp.opengl.GLContext context) {
    this.context = context;
  }

  public int makeCurrent() {
    return context.makeCurrent();
  }

  public void release() {
    context.release();
  }

  public GL getGL() {
    if (gl == null) gl = new GL(context.getGL().getGL2());
    return gl;
  }

  public void destroy() {
    context.destroy();
  }
}
