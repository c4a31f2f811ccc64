/*
 * Draws one rectangle of a texture as a rotated quad through the OpenGL ES 1.x fixed pipeline. Two
 * static direct float buffers hold 6 vertices of 3 floats each (18) and 6 texture coordinates of 2
 * floats each (12). The first instance allocates them, and that instance is the static
 * reusableInstance made when the class loads. DrawTexture overwrites both buffers on each call and
 * then points GL at them, so every instance shares the same vertex data.
 */
package com.tms.savethebird.util;

import android.graphics.Rect;
import android.graphics.RectF;

import com.tms.savethebird.leveldata.GLTexture;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class GLUtils
{
	static FloatBuffer vertexBuffer = null; 			// buffer holding the vertices
	static FloatBuffer texBuffer = null;				// buffer holding the texture coordinates
	
	/**
	 * Creating this instance while the class loads runs the constructor, so the buffers exist
	 * before the first DrawTexture.
	 */
	static GLUtils reusableInstance = new GLUtils();		
	
	public GLUtils() 
	{
		// First time initialize the vertex and texture buffer.
		if(vertexBuffer == null)
		{
			// 3D points for the triangles....
			float vertices[] ={				
					 0.0f,  0.0f,  0.0f,		// 1st triangle
					 0.0f,  0.0f,  0.0f,
					 0.0f,  0.0f,  0.0f,
					 				 		
					 0.0f,  0.0f,  0.0f,		// 2nd triangle
					 0.0f,  0.0f,  0.0f,
					 0.0f,  0.0f,  0.0f					
			};	
			
			// Direct buffers in native byte order (4 bytes per float) are what glVertexPointer and
			// glTexCoordPointer read from native memory.
			ByteBuffer bb = ByteBuffer.allocateDirect(vertices.length * 4);  
	        bb.order(ByteOrder.nativeOrder());  
	        vertexBuffer = bb.asFloatBuffer();  
	        vertexBuffer.put(vertices);  
	        ((Buffer) vertexBuffer).position(0);	  
	        // Setup texture-coords-array buffer, in float.
	        float texCoords[] = new float[]{  
	        			0.0f, 0.0f,			// 1st triangle
	        			0.0f, 0.0f,  
	        			0.0f, 0.0f,  
	        			
	        			0.0f, 0.0f,			//2nd triangle
	        			0.0f, 0.0f,  
	        			0.0f, 0.0f  
	            };
	        
	        bb = ByteBuffer.allocateDirect(texCoords.length * 4);  
	        bb.order(ByteOrder.nativeOrder());  
	        texBuffer = bb.asFloatBuffer();  
	        texBuffer.put(texCoords);  
	        ((Buffer) texBuffer).position(0);
		}		
				
		
	}
	
	public static GLUtils GetReusableInstance()
	{
		return reusableInstance;			// just return the reusable static reference...
	}
	
	/** Draws the source region of the texture into the destination rectangle, rotated by angle about its center. */
	public void DrawTexture(GL10 gl, GLTexture tex, RectF destRect, Rect srcRect, float angle)  {  
        // Relative puts fill indices 0 and 1 and move the position to 2; the absolute puts after
        // them leave the position alone, and it is reset to 0 before drawing. The z values
        // (indices 2, 5, and so on) stay 0.
        vertexBuffer.put(destRect.right);
        vertexBuffer.put(destRect.bottom);
        
        // Vertex order is (right,bottom), (left,top), (left,bottom), then (right,bottom),
        // (right,top), (left,top), giving two triangles that share the diagonal and cover
        // destRect.
        vertexBuffer.put(3, destRect.left);
        vertexBuffer.put(4, destRect.top);
        
        vertexBuffer.put(6, destRect.left);
        vertexBuffer.put(7, destRect.bottom);
        
        vertexBuffer.put(9, destRect.right);
        vertexBuffer.put(10, destRect.bottom);
        
        vertexBuffer.put(12, destRect.right);
        vertexBuffer.put(13, destRect.top);
        
        vertexBuffer.put(15, destRect.left);
        vertexBuffer.put(16, destRect.top);
        
        // Texture coordinates follow the same six-corner order as the vertices. Each is a pixel
        // edge divided by the texture size, for example right 64 on a 128-wide texture gives 0.5.
        texBuffer.put(0,srcRect.right*1.0f/tex.getWidth());
        texBuffer.put(1,srcRect.bottom*1.0f/tex.getHeight());
        texBuffer.put(2,(float)(srcRect.left)/tex.getWidth());
        texBuffer.put(3,(float)(srcRect.top)/tex.getHeight());
        
        texBuffer.put(4,(float)srcRect.left/tex.getWidth());
        texBuffer.put(5,(float)srcRect.bottom/tex.getHeight());
        texBuffer.put(6,(float)srcRect.right/tex.getWidth());
        texBuffer.put(7,(float)srcRect.bottom/tex.getHeight());
        
        texBuffer.put(8,(float)srcRect.right/tex.getWidth());
        texBuffer.put(9,(float)srcRect.top/tex.getHeight());
        texBuffer.put(10,(float)srcRect.left/tex.getWidth());
        texBuffer.put(11,(float)srcRect.top/tex.getHeight());

        ((Buffer) vertexBuffer).position(0);
        ((Buffer) texBuffer).position(0); 
    	
        // GetTexture's result is cast to Integer and unboxed as the GL texture name to bind.
        gl.glBindTexture(GL10.GL_TEXTURE_2D, (Integer)tex.GetTexture());
    	
    	gl.glMatrixMode(GL10.GL_MODELVIEW);
		// Push and pop around the rotation keep it from changing the modelview matrix for later
		// draws.
		gl.glPushMatrix();
		
		// rotate about the center...
		gl.glTranslatef(destRect.centerX(), destRect.centerY(), 0.0f);
		// glRotatef takes degrees about the z axis. Moving the centre to the origin and back first
		// makes the quad turn about its own centre; for destRect 0..100 that centre is (50,50).
		gl.glRotatef(angle, 0.0f, 0.0f, 1.0f);
		gl.glTranslatef(-destRect.centerX(), -destRect.centerY(), 0.0f);
    	
        // Point to our buffers  
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
        
        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuffer);
    	
        // Draw the vertices as triangles  
        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, vertexBuffer.capacity() / 3);
        
      //restore the transformation rotations.  
		gl.glPopMatrix();
    }  
	
	
}
