package com.quaroria.swt;

import java.util.function.BooleanSupplier;

import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.opengl.GLCanvas;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.After;
import org.junit.Before;

/**
 * A Display, a Shell filled by an OpenGLRenderPanel (as OpenGLVideo.main builds it)
 * for each test, and the screen read back. Needs an X display (xvfb-run).
 */
public abstract class PanelTestCase {
  /**
   * Black, the clear colour as read back from the screen.
   */
  protected static final RGB CLEAR = new RGB(0, 0, 0);

  protected Display display;
  protected Shell shell;
  protected OpenGLRenderPanel panel;

  @Before
  public void createPanel() {
    display = new Display();
    shell = new Shell(display);
    shell.setLayout(new FillLayout());
    panel = new OpenGLRenderPanel(shell);
  }

  @After
  public void disposePanel() {
    // The shell goes before the display that owns it.
    shell.dispose();
    display.dispose();
  }

  /** Opens the shell with the canvas at this size and draws the tree. */
  protected void open(int width, int height) {
    shell.setSize(width, height);
    shell.open();
    pump(300);
    // without a window manager SWT may guess a trim that isn't there: size the canvas itself
    Point size = canvas().getSize();
    if (size.x != width || size.y != height) {
      // Grows the shell by what the canvas lacks. For example, a canvas of 180 for 200 widens the
      // shell by 20.
      shell.setSize(shell.getSize().x + width - size.x, shell.getSize().y + height - size.y);
      pump(300);
    }
    panel.needsRender();
    pump(300);
  }

  protected void pump(long millis) {
    long end = System.currentTimeMillis() + millis;
    while (System.currentTimeMillis() < end) {
      // False means the queue is empty. A short sleep keeps the deadline, where Display.sleep
      // could block past it.
      if (!display.readAndDispatch()) {
        try {
          Thread.sleep(5);
        } catch (InterruptedException e) {
          return;
        }
      }
    }
  }

  protected boolean pumpUntil(BooleanSupplier condition) {
    // At most 200 × 50 ms, about 10 s.
    for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
      pump(50);
    }
    return condition.getAsBoolean();
  }

  protected GLCanvas canvas() {
    // The panel's GLCanvas is the shell's first child.
    return (GLCanvas) shell.getChildren()[0];
  }

  /** The colour on screen at a point of the canvas. */
  protected RGB pixel(int x, int y) {
    Point p = canvas().toDisplay(x, y);
    // This copies from the screen, so the window must be open and uncovered at that point.
    Image image = new Image(display, 1, 1);
    GC gc = new GC(display);
    gc.copyArea(image, p.x, p.y);
    gc.dispose();
    ImageData data = image.getImageData();
    image.dispose();
    // The palette lookup serves both direct and indexed image data.
    return data.palette.getRGB(data.getPixel(0, 0));
  }
}
