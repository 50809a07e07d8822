/*
 * Lays out a tree of composites top-down: each composite's Attachments are resolved against the
 * given bounds and stored as x, y, width and height, then its children are laid out inside those
 * bounds.
 */
package com.quaroria.swt.layout;

import com.quaroria.swt.OpenGLComposite;

import java.util.Iterator;

public class 

Layout 
{
	public void
	layout(
		OpenGLComposite		composite )
	{
		// The parent's already computed LayoutData supplies the bounds, so the parent must be laid
		// out first.
		LayoutData parent_data = composite.getParent().getLayoutData();
		
		layout(
			composite,
			parent_data.x,
			parent_data.y,
			parent_data.x+parent_data.width,
			parent_data.y+parent_data.height );
	}
	
	public void
	layout(
		OpenGLComposite		composite,
		int					x1,
		int					y1,
		int					x2,
		int					y2 )
	{
		LayoutData data = composite.getLayoutData();
		
		Attachment x = data.horizontal;
		
		x.computeBounds( x1, x2 );

		Attachment y = data.vertical;
		
		y.computeBounds( y1, y2 );

		data.vertical.computeBounds( y1, y2 );

		data.x		= x.x0;
		data.width 	= x.x1 - x.x0;
		
		data.y 		= y.x0;
		data.height = y.x1 - y.x0;
		
		Iterator iter = composite.getChildren().iterator();
		
		while( iter.hasNext()){
			
			OpenGLComposite child = (OpenGLComposite)iter.next();

			layout( child, x.x0, y.x0, x.x1, y.x1 );
		}
	}
}
