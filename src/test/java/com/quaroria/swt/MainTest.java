/*
 * Starts OpenGLVideo.main on its own thread and reads its standard output until a code of the form
 * swt:digits-digits appears. It then finds the Display owned by that thread and waits for its
 * first shell to become visible. Two real double-clicks at the shell's centre should switch full
 * screen on and then off. After the shell is closed, the thread must end, and target/mplayer run
 * with the printed code must exit with a non-zero status.
 */
package com.quaroria.swt;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Robot;
import java.awt.event.InputEvent;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.Test;

/** OpenGLVideo.main, the player window, on a thread of its own. */
public class MainTest {

  /**
   * Polls up to 100 times, 100 ms apart, so about ten seconds. It then returns one more call's
   * result, so a condition that turns true during the final sleep still passes.
   */
  private static boolean waitFor(Callable<Boolean> condition) throws Exception {
    for (int i = 0; i < 100 && !condition.call(); i++) {
      Thread.sleep(100);
    }
    return condition.call();
  }

  /** A real double-click through the X server (XTest), where GTK makes it a double-click. */
  private static void doubleClick(Point at) throws Exception {
    Robot robot = new Robot();
    robot.delay(1000); // GTK would make a triple-click of it with the one before
    robot.mouseMove(at.x, at.y);
    // Both press/release pairs go out with no delay between them, so they fall within one
    // double-click interval.
    for (int i = 0; i < 2; i++) {
      robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
      robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
    }
  }

  @Test
  public void windowOpensSwitchesToFullScreenAndClosesFreeingTheVideo() throws Exception {
    PrintStream stdout = System.out;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    // Autoflush is on, so each println reaches the buffer at once and the poll below can see it.
    System.setOut(new PrintStream(printed, true));
    Thread main = new Thread(() -> {
      try {
        OpenGLVideo.main(new String[0]);
      } catch (Exception e) {
        e.printStackTrace();
      }
    });
    main.start();
    Pattern codePattern = Pattern.compile("swt:\\d+-\\d+");
    try {
      // The finally block restores standard output even when the code never appears and the
      // assertion fails.
      assertTrue(waitFor(() -> codePattern.matcher(printed.toString()).find()));
    } finally {
      System.setOut(stdout);
    }
    // A fresh matcher is needed because the one inside the lambda is not kept; code.group() is
    // passed as the -vo value at the end.
    Matcher code = codePattern.matcher(printed.toString());
    code.find();
    Display display = Display.findDisplay(main);
    // Single-element arrays let the lambdas run on the UI thread hand their results back to this
    // thread.
    Shell[] shell = new Shell[1];
    assertTrue(waitFor(() -> {
      // Widgets may only be touched on the display's thread, so the visibility check runs through
      // syncExec.
      display.syncExec(() -> shell[0] = display.getShells().length > 0 && display.getShells()[0].isVisible() ? display.getShells()[0] : null);
      return shell[0] != null;
    }));
    Point[] centre = new Point[1];
    // toDisplay turns the shell-relative centre into screen coordinates, which the Robot needs.
    display.syncExec(() -> centre[0] = shell[0].toDisplay(shell[0].getSize().x / 2, shell[0].getSize().y / 2));

    doubleClick(centre[0]);
    assertTrue(waitFor(() -> display.syncCall(shell[0]::getFullScreen)));
    doubleClick(centre[0]);
    assertTrue(waitFor(() -> !display.syncCall(shell[0]::getFullScreen)));

    display.syncExec(shell[0]::close);
    // Joins for at most ten seconds, so a main loop that keeps running fails the next assertion
    // instead of hanging the test.
    main.join(10000);
    assertFalse(main.isAlive());
    assertTrue("the video's id is free", waitFor(() -> new ProcessBuilder("target/mplayer", "-vo", code.group(),
        "-rawvideo", "w=2:h=2", "/dev/null").start().waitFor() != 0));
  }
}
