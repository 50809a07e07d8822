package com.quaroria.swt;

public class OpenGLLayoutData {
  /**
   * Horizontal values are 1..4 and vertical values are 17..20, so the two sets never share a
   * value.
   */
  public static final int H_BEGIN = 1;
  public static final int H_CENTER = 2;
  public static final int H_END = 3;
  public static final int H_FILL = 4;
  public static final int V_BEGIN = 17;
  public static final int V_CENTER = 18;
  public static final int V_END = 19;
  public static final int V_FILL = 20;

  //the offset from the begin of the parent in the range of 0..1
  public float x = -1;
  /**
   * -1 lies outside the 0..1 range and marks a value as not set.
   */
  public float y = -1;
  //the width of the component from the left side in the range of 0..1
  public float width = -1;
  //the height of the component from the top in the range of 0..1
  public float height = -1;
}
