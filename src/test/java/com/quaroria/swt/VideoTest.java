/*
 * Plays raw YV12 clips through target/mplayer into an OpenGLVideo, using the output code from
 * getMplayerVOCode, and checks the frames on screen. Other tests cover reuse of a taken id, the
 * choice of texture format from GL extensions, and the program text of OpenGLVideoAd.
 * RecordingVideo counts the start and render calls. play writes the clip, runs the player and
 * pumps the display until the player exits, so that frames handed to the UI thread get drawn.
 */
package com.quaroria.swt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.quaroria.swt.layout.Offset;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.Arrays;

import org.eclipse.swt.graphics.RGB;
import org.junit.Test;

/** Plays clips into OpenGLVideo with the stand-in player, target/mplayer. */
public class VideoTest extends PanelTestCase {

  /**
   * The fields are volatile so values written by whichever thread calls start and render are
   * visible to the test thread.
   */
  static class RecordingVideo extends OpenGLVideo {
    volatile String started;
    volatile int starts;
    volatile int renders;

    RecordingVideo(OpenGLComposite parent) throws OpenGLVideoException {
      super(parent);
    }

    public void start(int width, int height, int bytes, int d_width, int d_height, ByteBuffer buffer) {
      started = width + "x" + height + ":" + bytes;
      starts++;
      super.start(width, height, bytes, d_width, d_height, buffer);
    }

    public void render() {
      renders++;
      super.render();
    }
  }

  /** Plays a YV12 clip of red frames (Y 81, U 90, V 240) with the stand-in player. */
  private int play(OpenGLVideo video, int width, int height, int frames) throws Exception {
    File clip = File.createTempFile("clip", ".yuv");
    clip.deleteOnExit();
    // A YV12 frame is a full Y plane followed by quarter-size U and V planes: for 16x8 that is 128
    // + 32 + 32 = 192 bytes, the byte count start reports.
    byte[] frame = new byte[width * height * 3 / 2];
    Arrays.fill(frame, 0, width * height, (byte) 81);
    Arrays.fill(frame, width * height, width * height * 5 / 4, (byte) 90);
    Arrays.fill(frame, width * height * 5 / 4, frame.length, (byte) 240);
    try (FileOutputStream out = new FileOutputStream(clip)) {
      for (int i = 0; i < frames; i++) {
        out.write(frame);
      }
    }
    Process player = new ProcessBuilder("target/mplayer", "-vo", video.getMplayerVOCode(),
        "-rawvideo", "w=" + width + ":h=" + height, clip.getPath()).inheritIO().start();
    // Waits at most 200 × 50 ms for the player to exit; the extra pump then lets the last frames
    // render before the screen is read.
    pumpUntil(() -> !player.isAlive());
    pump(300);
    return player.exitValue();
  }

  private static void assertRed(RGB colour) {
    assertTrue("red: " + colour, colour.red > 200 && colour.green < 50 && colour.blue < 50);
  }

  @Test
  public void clipPlaysLetterboxedAndItsTextureIsDroppedWhenItEnds() throws Exception {
    RecordingVideo video = new RecordingVideo(panel.getRootComposite());
    open(200, 200);
    assertEquals(0, play(video, 16, 8, 5));
    assertEquals("16x8:192", video.started);
    // Five frames give exactly five render calls.
    assertEquals(5, video.renders);
    // A 16:8 clip in a 200x200 box is letterboxed to 200x100 at y 50–150, so y 25 and 175 stay
    // clear and y 100 is red.
    assertEquals("above", CLEAR, pixel(100, 25));
    assertRed(pixel(100, 100));
    assertEquals("below", CLEAR, pixel(100, 175));

    // Once the clip ends, the texture is dropped and a fresh render shows only the clear colour.
    assertNull("stopped", video.texture);
    panel.needsRender();
    pump(300);
    assertEquals(CLEAR, pixel(100, 100));

    assertEquals(0, play(video, 16, 8, 3));
    // A second clip starts the same video again rather than needing a new one.
    assertEquals(2, video.starts);
    assertNotEquals(CLEAR, pixel(100, 100));
  }

  @Test
  public void tallClipStaysInItsBoxInTheRightHalfBesideATexturedBackground() throws Exception {
    OpenGLTexturedBackground image = new OpenGLTexturedBackground(panel.getRootComposite(), "rgbRows.png");
    image.getLayoutData().horizontal.width = new Offset(50.0f);
    RecordingVideo video = new RecordingVideo(panel.getRootComposite());
    video.getLayoutData().horizontal.start = new Offset(50.0f);
    video.getLayoutData().horizontal.width = new Offset(50.0f);
    open(400, 200);
    // as the video starts, the image is drawn before it in the same frame
    video.start(8, 16, 192, ByteBuffer.allocateDirect(192));
    pump(300);
    panel.needsRender();
    pump(300);
    assertEquals("the image's green row as the video starts", new RGB(0, 255, 0), pixel(100, 100));
    assertEquals(0, play(video, 8, 16, 25));
    assertEquals("the image's green row", new RGB(0, 255, 0), pixel(100, 100));
    // An 8x16 clip in the 200x200 right half is pillarboxed to 100x200 at x 250–350, so x 300
    // shows video and x 220 stays clear.
    assertNotEquals(CLEAR, pixel(300, 100));
    assertEquals(CLEAR, pixel(220, 100));
  }

  @Test
  public void aTakenIdGivesWayToTheNextOne() throws Exception {
    OpenGLVideo first = new OpenGLVideo(panel.getRootComposite());
    try {
      // Binding the id the first video already holds must fail with the socket error message.
      first.init(first.getId());
      fail("the id is bound already");
    } catch (OpenGLVideoException expected) {
      assertEquals("Address already in use", expected.getMessage());
    }
    Field sequence = OpenGLVideo.class.getDeclaredField("idSequenceNumber");
    sequence.setAccessible(true);
    // Setting the static counter one below the first video's id makes the next candidate that
    // taken id, so the new video must move on to the id after it.
    sequence.setInt(null, first.getId() - 1);
    assertEquals(first.getId() + 1, new OpenGLVideo(panel.getRootComposite()).getId());
  }

  @Test
  public void extensionsChooseTheFormatOrThrow() throws Exception {
    String[] fragmentPrograms = {"GL_ARB_fragment_program", "GL_ARB_multitexture", "GL_ARB_texture_rectangle"};
    // Without GL_APPLE_ycbcr_422 the code ends with the YV12 format; adding it selects YCbCr.
    assertTrue(new OpenGLVideo(limited(fragmentPrograms)).getMplayerVOCode().endsWith("-" + OpenGLVideo.FORMAT_YV12));
    String[] ycbcr = {"GL_APPLE_ycbcr_422", "GL_ARB_fragment_program", "GL_ARB_multitexture", "GL_ARB_texture_rectangle"};
    assertTrue(new OpenGLVideo(limited(ycbcr)).getMplayerVOCode().endsWith("-" + OpenGLVideo.FORMAT_YCbCr));
    assertVideoFails("No Supported texture format found");
    // No extensions at all fail on texture format, while ycbcr alone fails on the missing
    // rectangle extension.
    assertVideoFails("GL_ARB_texture_rectangle is not supported on this system", "GL_APPLE_ycbcr_422");
  }

  private OpenGLComposite limited(final String... extensions) {
    // Builds a second panel on the same shell whose extension check reports only the listed names,
    // so format choice can be driven without matching hardware.
    return new OpenGLRenderPanel(shell) {
      public boolean isExtensionSupported(String extension) {
        return Arrays.asList(extensions).contains(extension);
      }
    }.getRootComposite();
  }

  private void assertVideoFails(String message, String... extensions) {
    try {
      new OpenGLVideo(limited(extensions));
      fail(message);
    } catch (OpenGLVideoException expected) {
      assertEquals(message, expected.getMessage());
    }
  }

  @Test
  public void adProgramCarriesItsTargetColourAndTolerance() throws Exception {
    // The target colour (0, 1, 0.5) and tolerance 0.25 must appear as PARAM lines in the generated
    // program, the tolerance repeated for three channels with 0 in the fourth.
    String code = new OpenGLVideoAd(panel.getRootComposite(), 0f, 1f, 0.5f, 0.25f).getProgramCode();
    assertTrue(code, code.contains("PARAM target= {0.0 , 1.0, 0.5};"));
    assertTrue(code, code.contains("PARAM tol= {0.25, 0.25, 0.25, 0};"));
  }
}
