/*
 * Holds a composite's per-axis attachments and the pixel bounds Layout resolves.
 */
package com.quaroria.swt.layout;

public class 

LayoutData 
{
	public Attachment horizontal = new Attachment();
	   
	public Attachment vertical	 = new Attachment();

	public int		x;
	public int		y;
	public int		width;
	public int		height;
}
