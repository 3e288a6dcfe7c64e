/*
 * Checks s3eOpenGL_Wrapper's name generators and its texture uploads without a GL context. The
 * Uploads shadow replaces GLES10's two texture calls and records only the pixel Buffer each one
 * receives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.opengl.GLES10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = s3eOpenGL_WrapperTest.Uploads.class)
public class s3eOpenGL_WrapperTest {
    /**
     * Never cleared, so indexes 0 to 2 below match, in order, the three upload calls of the single
     * test.
     */
    static final List<Buffer> uploaded = new ArrayList<Buffer>();

    @Implements(GLES10.class)
    public static class Uploads {
        @Implementation
        protected static void glTexImage2D(int target, int level, int internalformat, int width, int height, int border, int format, int type, Buffer pixels) {
            uploaded.add(pixels);
        }

        @Implementation
        protected static void glTexSubImage2D(int target, int level, int xoffset, int yoffset, int width, int height, int format, int type, Buffer pixels) {
            uploaded.add(pixels);
        }
    }

    @Test
    public void namesHaveTheLengthAskedAndEmptyPixelsPassNoBuffer() {
        s3eOpenGL_Wrapper gl = new s3eOpenGL_Wrapper();
        assertEquals(3, gl.ll_glGenFramebuffers(3).length);
        assertEquals(2, gl.ll_glGenRenderbuffers(2).length);
        assertEquals(4, gl.ll_glGenTextures(4).length);

        // A null array and an empty array are both expected to reach GLES10 as a null Buffer,
        // while four bytes give a non-null one.
        gl.ll_glTexImage2D(0, 0, 0, 1, 1, 0, 0, 0, null);
        gl.ll_glTexSubImage2D(0, 0, 0, 0, 1, 1, 0, 0, new byte[0]);
        gl.ll_glTexImage2D(0, 0, 0, 1, 1, 0, 0, 0, new byte[] {1, 2, 3, 4});
        assertNull(uploaded.get(0));
        assertNull(uploaded.get(1));
        assertNotNull(uploaded.get(2));
    }
}
