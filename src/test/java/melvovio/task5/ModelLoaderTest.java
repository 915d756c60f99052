/*
 * Loads the model files on an offscreen 64 x 64 GL drawable and inspects the result. All GL work
 * runs inside invoke(true, ...) on the drawable's thread. Results are copied out through arrays
 * and asserted only after the drawable is destroyed.
 */
package melvovio.task5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import org.junit.Test;

import java.nio.ByteBuffer;

public class ModelLoaderTest {
	/**
	 * The first display creates the context, so later invokes have a current GL.
	 */
	private static GLAutoDrawable offscreen() {
		GLProfile profile = GLProfile.getDefault();
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
				.createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 64, 64);
		drawable.display();
		return drawable;
	}

	@Test
	public void eachShippedModelLoadsIntoDisplayList() {
		GLAutoDrawable drawable = offscreen();
		// Each model is loaded twice, each time with a different third argument.
		String[] models = { "tower.obj", "tower.obj", "blimp.obj", "blimp.obj", "pulse.obj", "pulse.obj" };
		boolean[] isList = new boolean[models.length];
		int[] error = new int[1];
		// A lambda cannot assign locals, so the arrays carry results back out of the GL thread.
		drawable.invoke(true, d -> {
			GL2 gl = d.getGL().getGL2();
			for (int i = 0; i < models.length; i++)
				isList[i] = gl.glIsList(new ModelLoader(gl, models[i], i).load());
			// Read once after all loads, so a GL error raised by any of them fails the test.
			error[0] = gl.glGetError();
			return true;
		});
		drawable.destroy();
		for (int i = 0; i < models.length; i++)
			assertTrue(models[i], isList[i]);
		assertEquals(GL2.GL_NO_ERROR, error[0]);
	}

	@Test
	public void pentagonFacesAreDrawnEachAlone() {
		GLAutoDrawable drawable = offscreen();
		// one row of pixels through the middle, drawn at 1/1000 scale in a 64 x 64 view
		ByteBuffer row = Buffers.newDirectByteBuffer(64 * 4);
		drawable.invoke(true, d -> {
			GL2 gl = d.getGL().getGL2();
			// Clearing makes untouched pixels read 0.
			gl.glClear(GL2.GL_COLOR_BUFFER_BIT);
			gl.glCallList(new ModelLoader(gl, "pentagons.obj", 0).load());
			// Reads row y = 32 as RGBA, which is four bytes per pixel.
			gl.glReadPixels(0, 32, 64, 1, GL2.GL_RGBA, GL2.GL_UNSIGNED_BYTE, row);
			return true;
		});
		drawable.destroy();
		// get(n * 4) is pixel n's red byte. Pixels 12 and 51 must be lit and pixel 32 dark, so the
		// two faces must not be drawn as one shape spanning the gap.
		assertTrue("left face", row.get(12 * 4) != 0);
		assertTrue("right face", row.get(51 * 4) != 0);
		assertEquals("between the faces", 0, row.get(32 * 4));
	}
}
