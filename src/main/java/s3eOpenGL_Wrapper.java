/*
 * Gives native code plain Java entry points to OpenGL ES 1.1 and its OES framebuffer extension,
 * converting arguments into the forms GLES11 expects. Generators allocate and return a fresh int
 * array of names. Single-value queries go through a one-element array. Pixel and plane arrays are
 * wrapped in NIO buffers. Every call acts on the GL context that is current on the calling thread.
 */
import android.opengl.GLES11;
import android.opengl.GLES11Ext;

class s3eOpenGL_Wrapper
{
    private static final String LOG_TAG="s3eOpenGL_Wrapper_java";
    //ixvitia native interface

	// Framebuffer
	public int[] ll_glGenFramebuffers (int count)
    {
    	// The array length equals count and names are written from offset 0, so a count of 0 gives
    	// an empty array.
    	int[] framebuffer = new int[count];
    	GLES11Ext.glGenFramebuffersOES( count, framebuffer, 0);
        return framebuffer;
    }
    
    public int[] ll_glGenRenderbuffers (int count)
    {
    	int[] renderbuffers = new int[count];
    	GLES11Ext.glGenRenderbuffersOES(count, renderbuffers, 0);
        return renderbuffers;
    }

    /**
     * Deletes the first count names of the array, reading from offset 0.
     */
    public void ll_glDeleteFramebuffers(int count, int[] framebuffers)
    {
    	GLES11Ext.glDeleteFramebuffersOES(count, framebuffers, 0);
    }
    
    public void ll_glDeleteRenderbuffers(int count, int[] renderbuffers)
    {
    	GLES11Ext.glDeleteRenderbuffersOES(count, renderbuffers, 0);
    }

    public void ll_glBindFramebuffer(int target,int framebuffer)
    {
    	GLES11Ext.glBindFramebufferOES(target, framebuffer);
    }
    
    public void ll_glBindRenderbuffer(int target,int renderbuffer)
    {
    	GLES11Ext.glBindRenderbufferOES(target, renderbuffer);
    }

    public void ll_glFramebufferRenderbuffer(int target,int attachment,int renderbufferTarget, int renderbuffer)
    {
    	GLES11Ext.glFramebufferRenderbufferOES(target,attachment,renderbufferTarget,renderbuffer);
    }

    public void ll_glFramebufferTexture2D(int target,int attachment,int textarget, int texture, int level)
    {
    	GLES11Ext.glFramebufferTexture2DOES(target,attachment,textarget,texture,level);
    }

    public int ll_glCheckFramebufferStatus(int target)
    {
        return GLES11Ext.glCheckFramebufferStatusOES(target);
    }

    //Texture

	public int ll_glGetIntegerv(int paramid)
	{
		// glGetIntegerv writes into an array, so a one-element array carries the value back. For
		// parameters that return several values, only the first is kept.
		int[] res = new int[1];
		GLES11.glGetIntegerv(paramid, res, 0);
		return res[0];
	}
	public int ll_glGetError()
	{
		return GLES11.glGetError();
	}
	public int[] ll_glGenTextures(int nb)
	{
		int [] textures = new int[nb];
		GLES11.glGenTextures(nb, textures, 0);
		return textures;
	}

	public void ll_glBindTexture(int target,int texture)
	{
		GLES11.glBindTexture(target, texture);
	}

	public void ll_glDeleteTextures(int num,int[] textures)
	{
		GLES11.glDeleteTextures(num, textures, 0);
	}

	public void ll_glPixelStorei(int param, int val)
    {
		GLES11.glPixelStorei(param, val);
    }

	public void ll_glTexImage2D( int target,
			             int level,
			             int internalformat,
			             int width,
			             int height,
			             int border,
			             int format,
			             int type,
			             byte[] pixels)
	{
		// A null or empty pixel array becomes a null buffer, which makes GL allocate the texture
		// storage without uploading any data.
		java.nio.ByteBuffer buf=null;
		if (pixels!=null && pixels.length>0)
		{
			buf = java.nio.ByteBuffer.wrap(pixels);
		}
		GLES11.glTexImage2D(target,level,internalformat,width,height,border,format,type, buf);
	}

    public void ll_glTexSubImage2D(int  target,
    					int  level,
    					int  xoffset,
    	                int  yoffset,
    	                int  width,
    	                int  height,
    	                int  format,
    	                int  type,
    	                byte[]  pixels)
    {
		// A null or empty array also becomes a null buffer here.
		java.nio.ByteBuffer buf=null;
		if (pixels!=null && pixels.length>0)
		{
			buf = java.nio.ByteBuffer.wrap(pixels);
		}
    	GLES11.glTexSubImage2D(target,level,xoffset,yoffset,width, height, format, type, buf);
    }

	public void ll_glGenerateMipmap(int target)
	{
		GLES11Ext.glGenerateMipmapOES(target);
	}

    /**
     * equation is wrapped as it is, and a null or empty array becomes a null buffer.
     */
    public void ll_glClipPlane(int plane, float[] equation)
    {
		java.nio.FloatBuffer buf=null;
		if (equation!=null && equation.length>0)
		{
			buf = java.nio.FloatBuffer.wrap(equation);
		}
		GLES11.glClipPlanef(plane, buf);
    }
}
