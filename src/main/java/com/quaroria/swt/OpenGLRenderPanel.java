/*
 * Hosts a double-buffered SWT GLCanvas wrapped in an external JOGL context, set up once for alpha
 * blending with depth testing off, and owns the root composite. A resize resets the viewport and a
 * pixel-unit orthographic projection, lays out the root and redraws. Init, reshape, uninit and
 * render requests are posted to the display thread, and each makes the context current around its
 * GL work. Stale render requests are dropped, the cursor hides after two seconds without mouse
 * movement, and disposing the canvas starts teardown on a daemon thread.
 */
package com.quaroria.swt;

import java.util.Timer;
import java.util.TimerTask;

import javax.media.opengl.GL;
import javax.media.opengl.GLContext;
import javax.media.opengl.GLDrawableFactory;
import javax.media.opengl.glu.GLU;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.opengl.GLData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import sun.awt.AWTAutoShutdown;

public class OpenGLRenderPanel implements OpenGLManager {
  /**
   * When true, isExtensionSupported answers false for every name.
   */
  private final static boolean DEBUG = false;

  private String openGLExtensions;
  private Display display;
	private Composite parent;

	//the active opengl canvas
	private GLCanvas canvas;
	private GLContext context;

  private OpenGLLayout layout;

  private boolean isCursorHidden = false;
  private Cursor hideCursor;
  private Cursor normalCursor;

	float screenRatio;

	private OpenGLComposite root;

	public OpenGLRenderPanel(Composite c) {
		this.parent = c;
		this.display = c.getDisplay();

    Color white = display.getSystemColor(SWT.COLOR_WHITE);
    Color black = display.getSystemColor(SWT.COLOR_BLACK);

    PaletteData palette = new PaletteData(
        new RGB[] { white.getRGB(), black.getRGB() });

    // Pixel value 0 is transparent and a new image's pixels start at 0, so this cursor shows
    // nothing.
    ImageData sourceData = new ImageData(16, 16, 1, palette);
    sourceData.transparentPixel = 0;
    hideCursor = new Cursor(display, sourceData, 0, 0);
    normalCursor = new Cursor(display,SWT.CURSOR_ARROW);

		GLData data = new GLData ();
    data.doubleBuffer = true;
    canvas = new GLCanvas (c, SWT.NONE, data);

    // Runs before the listeners are added, since resize handling uses the context it creates.
    setupOpenGL();

    canvas.addListener(SWT.Resize, new Listener() {
      // @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
      public void handleEvent(Event event) {
        // Reshape comes first so the redraw uses the new viewport, projection and layout.
        reshape();
        render();
      }
    });
    
    canvas.addListener(SWT.Dispose, new Listener() {
      // @see org.eclipse.swt.widgets.Listener#handleEvent(org.eclipse.swt.widgets.Event)
      public void handleEvent(Event event) {
        // Teardown runs on its own daemon thread, which does not keep the JVM alive.
        Thread thread = new Thread(new Runnable() {
          public void run() {
            disposeAll();
          }
        });
        thread.setDaemon(true);
        thread.start();
      }
    });


    // Daemon timer whose tasks call hideCursor off the UI thread.
    final Timer hideCursorTimer = new Timer(true);

    Listener hideCursorListener = new Listener() {

      // Kept so that each mouse move cancels the pending hide and restarts the 2000 ms countdown.
      TimerTask previousTask;
      
      public void handleEvent(Event event) {
        showCursor();

        if (previousTask != null) {
          previousTask.cancel();
        }

        previousTask = new TimerTask() {
          @Override
          public void run() {
            hideCursor();
          }
        };
        hideCursorTimer.schedule(previousTask, 2000);
      }
    };
    // Starts the first countdown, so the cursor hides even if the mouse never moves; the event is
    // not read.
    hideCursorListener.handleEvent(null);

    canvas.addListener(SWT.MouseMove, hideCursorListener);

		root = new OpenGLComposite(this);
	}

  private void showCursor() {
    if (!displayIsOk() || !isCursorHidden) {
      return;
    }

    // Posted to the display thread because the timer thread calls in here; the display is checked
    // again because it may be disposed before the task runs.
    display.asyncExec(new Runnable() {
      public void run() {
        if (!displayIsOk()) {
          return;
        }

        canvas.setCursor(normalCursor);
        isCursorHidden = false;
      }
    });
  }

  private void hideCursor() {
    if (!displayIsOk() || isCursorHidden) {
      return;
    }

    display.asyncExec(new Runnable() {
      public void run() {
        if (canvas == null || canvas.isDisposed()) {
          return;
        }

        canvas.setCursor(hideCursor);
        isCursorHidden = true;
      }
    });
  }
  
	private void setupOpenGL() {
		// Making the SWT canvas current first lets createExternalGLContext wrap its native
		// context.
		canvas.setCurrent();
		context = GLDrawableFactory.getFactory().createExternalGLContext();
		context.makeCurrent();

		GL gl = context.getGL();

		//here we save the supported openGL extensions
    openGLExtensions = gl.glGetString(GL.GL_EXTENSIONS);
    System.out.println(gl.glGetString(GL.GL_VERSION));
    System.out.println(gl.glGetString(GL.GL_VENDOR));
    System.out.println(gl.glGetString(GL.GL_RENDERER));
    System.out.println(openGLExtensions);

    // Source-alpha blending with depth testing, depth writes and culling off, so elements
    // composite purely in drawing order.
    gl.glEnable(GL.GL_BLEND);
    gl.glDisable(GL.GL_DEPTH_TEST);
    gl.glBlendFunc(GL.GL_SRC_ALPHA,GL.GL_ONE_MINUS_SRC_ALPHA);
    gl.glDepthMask(false);
    gl.glDisable(GL.GL_CULL_FACE);
    gl.glShadeModel(GL.GL_SMOOTH);

		context.release();
	}

  public boolean isExtensionSupported(String openGLExtension) {
    
    //if DEBUG is enabled then none of the possible extensions are available and we return always false
    if(DEBUG) return false;
    
    // The trailing space stops a name from matching as the prefix of a longer one, such as
    // GL_ARB_foo inside GL_ARB_foo_bar.
    if(openGLExtensions.indexOf(openGLExtension + " ")>=0) return true;
    else return false;
  }

	public void reshape () {
		Rectangle bounds = canvas.getBounds ();

		canvas.setCurrent ();
		context.makeCurrent ();
		GL gl = context.getGL();

		gl.glViewport (0, 0, bounds.width, bounds.height);

    gl.glMatrixMode (GL.GL_PROJECTION);
    gl.glLoadIdentity ();
    GLU glu = new GLU ();

    // Orthographic projection in pixel units with the origin at the bottom-left corner.
    glu.gluOrtho2D (0.0f, bounds.width, 0.0f, bounds.height);

		root.getLayout().layout(root,0,0,bounds.width-1,bounds.height-1);
    gl.glMatrixMode (GL.GL_MODELVIEW);
    gl.glLoadIdentity ();

    context.release ();

    // Clamped only for the ratio, after the GL work, to avoid dividing by zero: an 800x0 canvas
    // gives 800.
    if (bounds.height <= 0) bounds.height = 1;
    screenRatio = (float)bounds.width / (float)bounds.height;
		
    root.reshape(screenRatio);
	}

	private void reshape(OpenGLComposite composite, float screenRatio) {
    composite.reshape(screenRatio);
	}

	public void needsInit(final OpenGLComposite target) {

    if (!displayIsOk()) {
      return;
    }

		// asyncExec only calls run on the display thread; the Thread is never started, and its
		// name just labels the task.
		display.asyncExec(new Thread("init caller") {
      public void run() {
        // The canvas can be disposed between posting and running, so it is checked again here.
        if (canvas.isDisposed()) return;

        canvas.setCurrent ();
        context.makeCurrent();
        GL gl = context.getGL();

        target.init(gl);

        context.release ();
      }
    });
	}

	public void needsReshape(final OpenGLComposite target) {
    if (!displayIsOk()) {
      return;
    }

		display.asyncExec(new Thread("reshape caller") {
		  public void run() {
        if (canvas.isDisposed()) return;

        canvas.setCurrent ();
		    context.makeCurrent();

		    // Uses screenRatio as it stands when the task runs, not when the request was made.
		    reshape(target, screenRatio);
		    context.release ();
		  }
    });
	}

	public void needsUnInit(final OpenGLComposite target) {
    if (!displayIsOk()) {
      return;
    }

		display.asyncExec(new Thread("Uninit caller") {
		  public void run() {
        if (canvas.isDisposed()) return;

        canvas.setCurrent ();
		    context.makeCurrent();
		    GL gl = context.getGL();

		    target.unInit(gl);

		    context.release();
		  }
    });
	}

  private void disposeAll() {
    root.dispose();

    context.destroy();
    AWTAutoShutdown.notifyToolkitThreadFree();

    showCursor();
  }

  // Only render the most recent renders, discard others that happened before 
  // others that have started running

  long count = 0;
  long numSkippedFrames = 0;

  public void needsRender() {
    if (!displayIsOk()) {
      return;
    }

    // A task renders only if no newer request exists. With three requests queued before any runs,
    // tasks 1 and 2 return early, adding 2 and 1, and task 3 renders.
    final long c = ++count;

    display.asyncExec(new Thread("render caller") {
      public void run() {
        if (c < count) {
          numSkippedFrames += count - c;
          return;
        }

        render();

        if (c != count) {
          numSkippedFrames += (count - c);
          return;
        }
      }
    });
  }

  public long getNumSkippedFrames() {
    return numSkippedFrames;
  }

  public void clearNumSkippedFrames() {
    numSkippedFrames = 0;
  }

	private void render() {
	  if (canvas.isDisposed()) return;

    canvas.setCurrent ();
	  context.makeCurrent ();

	  GL gl = context.getGL ();

	  gl.glClear (GL.GL_COLOR_BUFFER_BIT);

	  // Reset to opaque white so that children which read GL_CURRENT_COLOR, such as
	  // OpenGLBackground, start from alpha 1.
	  gl.glColor4f(1f, 1f, 1f, 1f);

	  root.render(gl);

	  context.release ();
	  canvas.swapBuffers ();
	}

  public boolean isDebugEnabled() {
    return DEBUG;
  }

  public OpenGLComposite getRootComposite() {
    return root;
  }

  /**
   * True only while the display and canvas both exist and are undisposed; each request method
   * returns silently otherwise.
   */
  private boolean displayIsOk() {
    return (display != null && canvas != null && !canvas.isDisposed() && !display
        .isDisposed());
  }
}
