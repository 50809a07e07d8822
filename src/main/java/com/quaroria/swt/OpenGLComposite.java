package com.quaroria.swt;

import com.quaroria.swt.layout.Layout;
import com.quaroria.swt.layout.LayoutData;

import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.media.opengl.GL;

/**
 * A node in the render tree. Each node takes its parent's manager and adds itself to the parent's
 * child list. init, reshape, render, unInit and setFullScreen visit the children in insertion
 * order.
 */
public class OpenGLComposite {

  private OpenGLComposite parent;
  protected OpenGLManager openGLManager;

  private List children;
  protected LayoutData layoutData;
  protected Layout layout;

  private OpenGLComposite() {
	layout = new Layout();
    children = new ArrayList();
	layoutData = new LayoutData();
  }

  OpenGLComposite(OpenGLManager manager) throws InvalidParameterException { //for RootComposite only
    this();
    // Throws before the manager is stored. The parent stays null, so dispose on a root never tries
    // to unlink it.
    if(manager == null) throw new InvalidParameterException("the OpenGLManager can't be null");
    this.openGLManager = manager;
  }

  public OpenGLComposite(OpenGLComposite parent) throws InvalidParameterException {
    this();
	this.parent = parent;
    if (parent == null) throw new InvalidParameterException("the parent OpenGLComposite can't be null");
	openGLManager = parent.getOpenGLManager();
    // Added last, after the manager is copied, so a child in the list always has a manager.
    parent.addChild(this);
  }

  private synchronized void addChild(OpenGLComposite child) {
    children.add(child);
  }

  private synchronized void removeChild(OpenGLComposite child) {
    children.remove(child);
  }

  public void dispose() {
	if (parent != null) parent.removeChild(this);
    // Iterates over a copy because each child's dispose removes it from this list; walking
    // children directly would throw ConcurrentModificationException.
    Iterator iter = new ArrayList(children).iterator();
    OpenGLComposite child;
    while (iter.hasNext()) {
      child = (OpenGLComposite)iter.next();
      child.dispose();
    }
  }

  public void layout() {
	layout.layout(this);
  }

  public Layout getLayout() {
    return layout;
  }

  public void setLayout(Layout layout) {
    this.layout = layout;
  }

  public LayoutData getLayoutData() {
    return layoutData;
  }

  public void setLayoutData(LayoutData layoutData) {
    // Null is replaced by a fresh default, so layoutData is never null.
    if (layoutData != null) this.layoutData = layoutData;
	else this.layoutData = new LayoutData();
  }

  /**
   * Returns the live list, so any change made through it is seen by every tree walk.
   */
  public List getChildren() {
    return children;
  }

  public OpenGLComposite getParent() {
	return parent;
  }

  public OpenGLManager getOpenGLManager() {
	return openGLManager;
  }

  public void init(GL gl) {
    Iterator iter = children.iterator();
    OpenGLComposite child;
    while(iter.hasNext()) {
      child = (OpenGLComposite)iter.next();
      child.init(gl);
    }
  }

  public void reshape(float ratio) {
    Iterator iter = children.iterator();
	OpenGLComposite child;
	while(iter.hasNext()) {
	  child = (OpenGLComposite)iter.next();
	  child.reshape(ratio);
	}
  }

  public void render(GL gl) {
    Iterator iter = children.iterator();
	OpenGLComposite child;
	while (iter.hasNext()) {
	  child = (OpenGLComposite)iter.next();
	  child.render(gl);
	}

	// The debug outline is drawn after the children so it sits on top of them.
	if (openGLManager.isDebugEnabled()) {
	  renderBox(gl, layoutData.x, layoutData.y, layoutData.x + layoutData.width, layoutData.y + layoutData.height);
	}
  }

  private void renderBox(GL gl, int x0, int y0, int x1, int y1) {
	gl.glColor4f(0.0f, 1.0f, 0.0f, 1.0f);
    gl.glBegin(GL.GL_LINE_LOOP);
	  gl.glVertex2i(x0, y0);
	  gl.glVertex2i(x0, y1);
	  gl.glVertex2i(x1, y1);
	  gl.glVertex2i(x1, y0);
	gl.glEnd();
  }

  public void unInit(GL gl) {
    Iterator iter = children.iterator();
	OpenGLComposite child;
	while (iter.hasNext()) {
	  child = (OpenGLComposite)iter.next();
	  child.unInit(gl);
    }
  }

  public void setFullScreen(boolean fullscreen) {
	Iterator iter = children.iterator();
	OpenGLComposite child;
	while (iter.hasNext()) {
	  child = (OpenGLComposite)iter.next();
	  child.setFullScreen(fullscreen);
	}
  }

  /**
   * Returns the smallest power of two that is at least value, or 1 for value of 1 or less. For
   * example, 300 gives 512 and 256 gives 256.
   */
  public int nextPowerOfTwo(int value) {
	int i=1;
	while (i < value) {
	  i *= 2;
	}
	return i;
  }
}
