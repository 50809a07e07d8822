/*
 * Stand-in for JOGL 1.1's javax.media.opengl.GLDrawableFactory: the external
 * context (the one current on this thread, e.g. an SWT GLCanvas's) comes from
 * JOGL 2's factory for the GL2 profile.
 */
package javax.media.opengl;

import com.jogamp.opengl.GLProfile;

public class GLDrawableFactory {

  private static final GLDrawableFactory factory = new GLDrawableFactory();

  public static GLDrawableFactory getFactory() {
    return factory;
  }

  public GLContext createExternalGLContext() {
    return new GLContext(com.jogamp.opengl.GLDrawableFactory.getFactory(GLProfile.get(GLProfile.GL2))
        .createExternalGLContext());
  }
}
