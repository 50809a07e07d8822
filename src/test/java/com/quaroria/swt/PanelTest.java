/*
 * Exercises an OpenGLRenderPanel that PanelTestCase places in a fresh shell: composite boxes
 * derived from LayoutData attachments, background blending and resize, the thread that runs init
 * calls, counting of overtaken renders, the cursor-hiding timer, textured backgrounds and the
 * mapping of canvas pixels to GL coordinates. Each test attaches composites under the root
 * composite before open, which sizes the canvas exactly and renders once. Results are then read
 * back as pixels from the screen.
 */
package com.quaroria.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.quaroria.swt.layout.LayoutData;
import com.quaroria.swt.layout.Offset;
import com.quaroria.swt.layout.Position;

import javax.media.opengl.GL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Event;
import org.junit.Test;

public class PanelTest extends PanelTestCase {

  @Test
  public void attachmentsGiveNestedCompositesTheirBoxes() {
    OpenGLComposite left = new OpenGLComposite(panel.getRootComposite());
    // A float Offset is a percentage of the parent and an int Offset is pixels, so here 50% of the
    // 401-pixel width is asserted below as 200.
    left.getLayoutData().horizontal.width = new Offset(50.0f);
    OpenGLComposite inner = new OpenGLComposite(left);
    LayoutData data = inner.getLayoutData();
    data.horizontal.position = Position.END;
    data.horizontal.start = new Offset(-10);
    data.horizontal.width = new Offset(50.0f, 4);
    data.vertical.position = Position.MIDDLE;
    data.vertical.start = new Offset(10.0f);
    data.vertical.width = new Offset(20);
    // The odd 401x201 size checks rounding: the left half's box is asserted as 200x200.
    open(401, 201);

    assertEquals(new Point(401, 201), canvas().getSize());
    assertBox(left.getLayoutData(), 0, 0, 200, 200);
    // END: ends 10 px before its parent's end, 50% + 4 px wide
    // MIDDLE: 20 px high, centred 10% below the middle
    assertBox(data, 200 - 10 - 104, 100 + 20 - 10, 104, 20);
  }

  /**
   * Compares the box the layout wrote into the LayoutData during rendering, not the widget's size.
   */
  private void assertBox(LayoutData data, int x, int y, int width, int height) {
    assertEquals("x", x, data.x);
    assertEquals("y", y, data.y);
    assertEquals("width", width, data.width);
    assertEquals("height", height, data.height);
  }

  @Test
  public void backgroundFillsItsBoxAndFollowsAResize() {
    OpenGLBackground red = new OpenGLBackground(panel.getRootComposite(), 1f, 0f, 0f, 0.5f);
    red.getLayoutData().horizontal.width = new Offset(50.0f);
    open(200, 100);
    // alpha 0.5, scaled by the current colour's 1.0, over the black clear colour
    RGB half = pixel(50, 50);
    // 0.5 of 255 lands near 128 after blending, so a small tolerance absorbs rounding.
    assertTrue(half.toString(), Math.abs(half.red - 128) < 8 && half.green == 0 && half.blue == 0);
    assertEquals(CLEAR, pixel(150, 50));

    // At 400 pixels wide the 50% box covers x 0 to 200, so 150 now shows the same half red and 250
    // stays clear.
    shell.setSize(400, 100);
    pump(500);
    assertEquals(half, pixel(150, 50));
    assertEquals(CLEAR, pixel(250, 50));
  }

  @Test
  public void callsRunOnTheUIThreadAndOvertakenRendersAreSkipped() throws Exception {
    final Thread[] initThread = new Thread[1];
    final String[] version = new String[1];
    // An anonymous subclass records the thread that runs init and reads GL_VERSION, which is
    // non-null only when a GL context is current.
    final OpenGLComposite probe = new OpenGLComposite(panel.getRootComposite()) {
      public void init(GL gl) {
        initThread[0] = Thread.currentThread();
        version[0] = gl.glGetString(GL.GL_VERSION);
      }
    };
    open(100, 100);
    assertTrue(panel.isExtensionSupported("GL_ARB_texture_rectangle"));
    assertFalse(panel.isExtensionSupported("GL_no_such_extension"));
    // needsInit is called from a thread other than the display's, so the assertions below show
    // that the panel moves the call onto the UI thread.
    Thread caller = new Thread(() -> panel.needsInit(probe));
    caller.start();
    caller.join();
    pump(300);
    assertSame(display.getThread(), initThread[0]);
    assertNotNull("the panel's context is current", version[0]);

    panel.clearNumSkippedFrames();
    // Five requests queued before any pumping let later renders overtake earlier ones, which
    // raises the skipped count; a single request afterwards skips none.
    for (int i = 0; i < 5; i++) {
      panel.needsRender();
    }
    pump(300);
    assertTrue(panel.getNumSkippedFrames() > 0);
    panel.clearNumSkippedFrames();
    assertEquals(0, panel.getNumSkippedFrames());
    panel.needsRender();
    pump(300);
    assertEquals(0, panel.getNumSkippedFrames());
  }

  @Test
  public void cursorHidesTwoSecondsAfterTheLastMove() {
    open(200, 200);
    // 2.5 s without movement passes the two-second limit, so a hiding cursor is set.
    pump(2500);
    Cursor hidden = canvas().getCursor();
    assertNotNull(hidden);

    Point centre = canvas().toDisplay(100, 100);
    Event move = new Event();
    move.type = SWT.MouseMove;
    move.x = centre.x;
    move.y = centre.y;
    // Posts a real mouse move to the canvas centre, which restarts the timer and shows a different
    // cursor.
    display.post(move);
    pump(500);
    Cursor shown = canvas().getCursor();
    assertNotSame(hidden, shown);
    // Only 1.5 s after the move, the shown cursor is still in place; after 2.5 s the same hidden
    // Cursor object returns.
    pump(1000);
    assertSame(shown, canvas().getCursor());
    pump(1000);
    assertSame(hidden, canvas().getCursor());
  }

  @Test
  public void texturedBackgroundShowsDirectAndIndexedImagesUprightAndSkipsAMissingOne() {
    OpenGLTexturedBackground image = new OpenGLTexturedBackground(panel.getRootComposite(), "rgbRows.png");
    OpenGLTexturedBackground indexed = new OpenGLTexturedBackground(panel.getRootComposite(), "rgbRowsIndexed.png");
    OpenGLBackground green = new OpenGLBackground(panel.getRootComposite(), 0f, 1f, 0f, 1f);
    OpenGLTexturedBackground missing = new OpenGLTexturedBackground(panel.getRootComposite(), "no-such-image.png");
    // Thirds of the 300-pixel width place the 24-bit image at 0–100, the indexed image at 100–200,
    // and green with the missing image at 200–300.
    image.getLayoutData().horizontal.width = indexed.getLayoutData().horizontal.width = new Offset(100.0f / 3);
    indexed.getLayoutData().horizontal.start = new Offset(100.0f / 3);
    green.getLayoutData().horizontal.start = missing.getLayoutData().horizontal.start = new Offset(200.0f / 3);
    green.getLayoutData().horizontal.width = missing.getLayoutData().horizontal.width = new Offset(100.0f / 3);
    open(300, 90);

    // rows red, green and blue: a 24-bit image, then a palette-indexed one
    for (int x = 50; x < 200; x += 100) {
      // x = 50 and 150 are the centres of the first two thirds; y = 15, 45 and 75 are the centres
      // of three 30-pixel rows in the 90-pixel height.
      RGB top = pixel(x, 15);
      RGB middle = pixel(x, 45);
      RGB bottom = pixel(x, 75);
      assertTrue(x + " top row red: " + top, top.red > 200 && top.green < 50 && top.blue < 50);
      assertTrue(x + " middle row green: " + middle, middle.green > 200 && middle.red < 50 && middle.blue < 50);
      assertTrue(x + " bottom row blue: " + bottom, bottom.blue > 200 && bottom.red < 50 && bottom.green < 50);
    }
    // Exact green at 250 shows that the missing image, added after green over the same box, draws
    // nothing there.
    assertEquals(new RGB(0, 255, 0), pixel(250, 45));
  }

  @Test
  public void canvasCornersMapToGLCorners() {
    open(200, 100);
    // Canvas y grows downward while GL y grows upward, so (0,0) maps to (-1,1); the far edge 200
    // maps to exactly 1, not to width minus one.
    assertPoint(-1, 1, new OpenGLPoint(canvas(), 0, 0));
    assertPoint(1, 1, new OpenGLPoint(canvas(), 200, 0));
    assertPoint(-1, -1, new OpenGLPoint(canvas(), 0, 100));
    assertPoint(1, -1, new OpenGLPoint(canvas(), 200, 100));
  }

  private void assertPoint(float x, float y, OpenGLPoint point) {
    assertEquals(x, point.getRealXCoordinate(), 1e-6);
    assertEquals(y, point.getRealYCoordinate(), 1e-6);
  }
}
