/*
 * Variant of OpenGLVideo whose fragment program discards pixels close to a chosen colour, leaving
 * whatever was drawn earlier visible there. The constructor writes the colour and tolerance into
 * its program template and installs it with setProgramCode, and the base init(GL) then builds it.
 */
package com.quaroria.swt;

public class OpenGLVideoAd extends OpenGLVideo {
  
  /**
   * After the conversion, tst is 1 for each channel within tol of target. rst = 2.5 - sum is
   * negative only when all three match (2.5 - 3 = -0.5), which sets alpha to 0 and lets KIL drop
   * the fragment.
   */
  private String programCode = "!!ARBfp1.0\n"
      + "\n"
      + "PARAM vr = { 1.1640,  0.0000,  1.5960 };\n"
      + "PARAM vg = { 1.1640, -0.3910, -0.8130 };\n"
      + "PARAM vb = { 1.1640,  2.0180,  0.0000 };\n"
      + "PARAM cor= { 0.0625,  0.5000,  0.5000 };\n"
      + "PARAM target= {%r_target , %g_target, %b_target};\n"
      + "PARAM unity= {1 , 1, 1};\n"
	  + "PARAM tol= {%tolerance_target, %tolerance_target, %tolerance_target, 0};\n"
      + "\n"
      + "TEMP y,u,v,yuv,pxl,tst,rst;\n"
      + "\n"
      + "TEX y, fragment.texcoord [1], texture[1], %target;\n"
      + "TEX u, fragment.texcoord [2], texture[2], %target;\n"
      + "TEX v, fragment.texcoord [3], texture[3], %target;\n"
      + "\n"
      + "MOV yuv.r, y.r;\n"
      + "MOV yuv.g, u.r;\n"
      + "MOV yuv.b, v.r;\n"
      + "SUB yuv, yuv, cor;\n"
      + "\n"
      + "DP3 pxl.r, yuv, vr;\n"
      + "DP3 pxl.g, yuv, vg;\n"
      + "DP3 pxl.b, yuv, vb;\n"
      + "MOV result.color,pxl;\n"
      + "SUB tst, pxl, target;\n"
      + "ABS tst, tst;\n"
      + "SLT tst.x, tst.x, tol.x;\n"
      + "SLT tst.y, tst.y, tol.y;\n"
      + "SLT tst.z, tst.z, tol.z;\n"
      + "DP3 rst, tst,unity;\n"
      + "SUB rst, 2.5, rst;\n"
      + "CMP result.color.a, rst, 0, fragment.color.a;\n"
      + "KIL rst;\n"
      + "\n"
      + "END";
  
  /**
   * Constructor
   * @param parent Mandatory must be valid
   * @param r
   * @param g
   * @param b
   * @param tolerance
   * @throws Exception
   */
  public OpenGLVideoAd(OpenGLComposite parent, float r, float g, float b, float tolerance) throws Exception {
    super(parent);
    // Each value goes in as Float's decimal text, so 0.5f becomes 0.5; %target is left for
    // init(GL) to replace.
    programCode =  programCode.replaceAll("%r_target", "" + r);
    programCode =  programCode.replaceAll("%g_target", "" + g);
    programCode =  programCode.replaceAll("%b_target", "" + b);
    programCode =  programCode.replaceAll("%tolerance_target", "" + tolerance);
    setProgramCode(programCode);
  }

}
