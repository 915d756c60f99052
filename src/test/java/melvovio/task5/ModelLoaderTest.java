package melvovio.task5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jogamp.opengl.GL2;
import com.jogamp.opengl.GLAutoDrawable;
import com.jogamp.opengl.GLCapabilities;
import com.jogamp.opengl.GLDrawableFactory;
import com.jogamp.opengl.GLProfile;

import org.junit.Test;

public class ModelLoaderTest {
	@Test
	public void eachShippedModelLoadsIntoDisplayList() {
		GLProfile profile = GLProfile.getDefault();
		GLAutoDrawable drawable = GLDrawableFactory.getFactory(profile)
				.createOffscreenAutoDrawable(null, new GLCapabilities(profile), null, 64, 64);
		drawable.display();
		String[] models = { "tower.obj", "tower.obj", "blimp.obj", "blimp.obj", "pulse.obj", "pulse.obj" };
		boolean[] isList = new boolean[models.length];
		int[] error = new int[1];
		drawable.invoke(true, d -> {
			GL2 gl = d.getGL().getGL2();
			for (int i = 0; i < models.length; i++)
				isList[i] = gl.glIsList(new ModelLoader(gl, models[i], i).load());
			error[0] = gl.glGetError();
			return true;
		});
		drawable.destroy();
		for (int i = 0; i < models.length; i++)
			assertTrue(models[i], isList[i]);
		assertEquals(GL2.GL_NO_ERROR, error[0]);
	}
}
