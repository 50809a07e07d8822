/*
 * Resolves one axis of placement: computeBounds converts the start and width Offsets to pixels for
 * the container length, then anchors the span by position into x0..x1.
 */
package com.quaroria.swt.layout;

public class 

Attachment
{
	public int	position 		= Position.BEGIN;
	public Offset start			= new Offset( 0 );
	public Offset width			= new Offset( 100.0f );
	
	int x0;
	int x1;

	void
	computeBounds(
		int	container_start,
		int container_end )
	{
		int container_length = container_end - container_start;
		
		int final_width = width.getOffsetValue( container_length );
		
		if ( position == Position.BEGIN ){
			
			x0 = container_start + start.getOffsetValue( container_length );
			x1 = x0 + final_width;
			
		}else if ( position == Position.MIDDLE ){
						
			int mid = container_start + container_length/2;
			
			x0 = mid + start.getOffsetValue( container_length ) - final_width/2;
			x1 = x0 + final_width;

		}else if ( position == Position.END ){
			
			// END adds start to the container end, so end 300, start -10 and width 50 give
			// 240..290.
			x1 = container_end + start.getOffsetValue( container_length );
			x0 = x1 - final_width;
			
		}
	}
}
