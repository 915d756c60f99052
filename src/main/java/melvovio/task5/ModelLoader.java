/*
 * Parses a Wavefront-style OBJ text resource from the classpath into coordinate lists and per-face
 * index lists, then turns them into one interleaved vertex buffer and draws it with OpenGL arrays.
 * The constructor does all the parsing and picks the primitive type from the first face. load()
 * must then be called once. Inside it, drawModel builds the buffer on its first call, frees the
 * parsed lists and issues the draw calls into a compiled display list, whose id load() returns.
 * Every GL call here goes through the one GL2 object passed to the constructor.
 */
package melvovio.task5;

import com.jogamp.common.nio.Buffers;
import com.jogamp.opengl.GL2;

import melvovio.support.Assert;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

public class ModelLoader {
	private final GL2 _gl;
	private final String _filespec;
	
	/**
	 * Coordinate rows in file order, one float array per v, vt or vn line; faces refer to them by
	 * 1-based index.
	 */
	private final List<float[]> _dataV = new ArrayList<float[]>();
	private final List<float[]> _dataT = new ArrayList<float[]>();
	private final List<float[]> _dataN = new ArrayList<float[]>();
	
	/**
	 * One entry per f line, kept parallel across the three lists; a 0 in _faceT or _faceN means
	 * the face gave no such index.
	 */
	private final List<int[]> _faceV   = new ArrayList<int[]>();
	private final List<int[]> _faceT   = new ArrayList<int[]>();
	private final List<int[]> _faceN   = new ArrayList<int[]>();
	
	/**
	 * Interleaved per-vertex floats filled by one of the construct methods; null until the first
	 * drawModel call.
	 */
	private FloatBuffer _vertices;
	/**
	 * Primitive type and vertices per face, both set by setFaceType from the first face.
	 */
	private int _faceFormat;
	private int _faceMultiplier;
	private int _polygonCount = 0;
	private final int _modelIndex;

	private boolean _isInitialized = false;

	private static final boolean DUMP_INPUT = false;
	private static final boolean HAS_FOV = false;
	
	public ModelLoader(GL2 gl, String filespec, int modelIndex) {
		Assert.nonnull(gl);
		Assert.nonnullempty(filespec);
		
		_modelIndex = modelIndex;
		
		_gl       = gl;
		_filespec = filespec;
		
		log("loading model [" + filespec + "]");

		// Parsing must run before setFaceType, which reads the first face; a file with no f line
		// makes _faceV.get(0) throw.
		loadModel(filespec);
		setFaceType();
		
		log("loaded "
				+ _polygonCount + " polygons, "
				+ _dataV.size() + " vertices, "
				+ _dataT.size() + " textures, "
				+ _dataN.size() + " normals"
		);
	}
	
	/**
	 * Runs only after the interleaved buffer is built, since _vertices is null before that.
	 * FloatBuffer.clear only resets position and limit, so the vertex floats stay in place for
	 * drawing.
	 */
	private void cleanup() {
		_dataV.clear();
		_dataT.clear();
		_dataN.clear();
		_faceV.clear();
		_faceT.clear();
		_faceN.clear();
		_vertices.clear();
	}
	
	/**
	 * Picks the layout from the first vertex of the first face alone: a nonzero texture or normal
	 * index there makes every face be read as having one. The chosen layout is registered with
	 * glInterleavedArrays, so later glDrawArrays calls read from _vertices.
	 */
	private void constructInterleavedArray() {
		int[] tv = _faceV.get(0);
		int[] tt = _faceT.get(0);
		int[] tn = _faceN.get(0);
		
		if(tv[0] != 0 && tt[0] != 0 && tn[0] != 0) {
			constructTNV();
			_gl.glInterleavedArrays(GL2.GL_T2F_N3F_V3F, 0, _vertices);
		} else if(tv[0] != 0 && tt[0] != 0 && tn[0] == 0) {
			constructTV();
			_gl.glInterleavedArrays(GL2.GL_T2F_V3F, 0, _vertices);    		
		} else if(tv[0] != 0 && tt[0] == 0 && tn[0] != 0) {
			constructNV();
			_gl.glInterleavedArrays(GL2.GL_N3F_V3F, 0, _vertices);    		
		} else if(tv[0] != 0 && tt[0] == 0 && tn[0] == 0) {
			constructV();
			_gl.glInterleavedArrays(GL2.GL_V3F, 0, _vertices);    		
		}    	
	}
	
	private void constructNV() {
		float[] point = new float[3];		
		
		// Six floats per vertex, normal then position, matching GL_N3F_V3F; the size fits only if
		// every face has _faceMultiplier vertices, e.g. 12 triangles need 12*3*6 = 216 floats.
		int floatCount = _polygonCount * (_faceMultiplier*6);
		_vertices = Buffers.newDirectFloatBuffer(floatCount);
		_vertices.position(0);
		
		for(int iFace=0; iFace < _faceV.size(); iFace++) {
			int[] v = _faceV.get(iFace);
			int[] n = _faceN.get(iFace);
			
			for(int iVertex=0; iVertex<v.length; iVertex++) {
				for(int iNormal=0; iNormal<point.length; iNormal++) {
					// OBJ indices start at 1, so index 1 reads list entry 0.
					point[iNormal] = _dataN.get(n[iVertex]-1)[iNormal];
				}
				
				_vertices.put(point);
				
				for(int iPoint=0; iPoint<point.length; iPoint++) {
					point[iPoint] = _dataV.get(v[iVertex]-1)[iPoint];
				}
				
				_vertices.put(point);
			}
		}
		
		// Rewinds so GL reads the buffer from its start.
		_vertices.position(0);
	}
	
	private void constructTNV() {
		float[] pointTexture = new float[2];
		float[] point        = new float[3];
		
		// Eight floats per vertex in texture, normal, position order, matching GL_T2F_N3F_V3F; 100
		// quads give 100*4*8 = 3200 floats.
		int floatCount = _polygonCount * (_faceMultiplier*8);
		_vertices = Buffers.newDirectFloatBuffer(floatCount);
		_vertices.position(0);
		
		for(int iFace=0; iFace < _faceV.size(); iFace++) {
			int[] v = _faceV.get(iFace);
			int[] t = _faceT.get(iFace);
			int[] n = _faceN.get(iFace);
			
			for(int iVertex=0; iVertex<v.length; iVertex++) {
				// Only the first two texture values are copied, so a third vt value is dropped.
				for(int iTexture=0; iTexture<pointTexture.length; iTexture++) {
					pointTexture[iTexture] = _dataT.get(t[iVertex]-1)[iTexture];
				}
				
				_vertices.put(pointTexture);
				
				for(int iNormal=0; iNormal<point.length; iNormal++) {
					point[iNormal] = _dataN.get(n[iVertex]-1)[iNormal];
				}
				
				_vertices.put(point);
				
				for(int iPoint=0; iPoint<point.length; iPoint++) {
					point[iPoint] = _dataV.get(v[iVertex]-1)[iPoint];
				}
				
				_vertices.put(point);
			}
		}
		
		_vertices.position(0);
	}
	
	private void constructTV() {
		float[] pointTexture = new float[2];
		float[] point        = new float[3];
		
		// Five floats per vertex, texture then position, matching GL_T2F_V3F.
		int floatCount = _polygonCount * (_faceMultiplier*5);
		_vertices = Buffers.newDirectFloatBuffer(floatCount);
		_vertices.position(0);
		
		for(int iFace=0; iFace < _faceV.size(); iFace++) {
			int[] v = _faceV.get(iFace);
			int[] t = _faceT.get(iFace);
			
			for(int iVertex=0; iVertex<v.length; iVertex++) {
				for(int iTexture=0; iTexture<pointTexture.length; iTexture++) {
					pointTexture[iTexture] = _dataT.get(t[iVertex]-1)[iTexture];
				}
				
				_vertices.put(pointTexture);
				
				for(int iPoint=0; iPoint<point.length; iPoint++) {
					point[iPoint] = _dataV.get(v[iVertex]-1)[iPoint];
				}
				
				_vertices.put(point);
			}
		}
		
		_vertices.position(0);
	}
	
	private void constructV() {
		float[] points = new float[3];
		
		// Three position floats per vertex, matching GL_V3F.
		int floatCount = _polygonCount * (_faceMultiplier*3);
		_vertices = Buffers.newDirectFloatBuffer(floatCount);
		_vertices.position(0);
		
		for(int iFace=0; iFace < _faceV.size(); iFace++) {
			int[] v = _faceV.get(iFace);
			
			for(int element : v) {
				
				for(int iPoint=0; iPoint<points.length; iPoint++) {
					points[iPoint] = _dataV.get(element-1)[iPoint];
				}
				
				_vertices.put(points);
			}
		}
		
		_vertices.position(0);
	}
	
	/**
	 * The first call builds and registers the buffer and then clears the parsed lists; later calls
	 * only draw, since the lists are gone by then.
	 */
	public void drawModel() {
		if(!_isInitialized) {
			constructInterleavedArray();
			cleanup();
			_isInitialized = true;
		}
		
		// GL_POLYGON draws one polygon per call, so each face gets its own glDrawArrays starting
		// at iFace*_faceMultiplier; with pentagons, face 2 starts at vertex 10.
		if(_faceFormat == GL2.GL_POLYGON) {
			for(int iFace=0; iFace<_polygonCount; iFace++)
				_gl.glDrawArrays(_faceFormat, iFace*_faceMultiplier, _faceMultiplier);
		} else {
			// Triangles and quads go in a single call; 10 quads give 40 vertices.
			_gl.glDrawArrays(_faceFormat, 0, ((_polygonCount*_faceMultiplier)));
		}
	}
	
	/**
	 * Prints the reason and ends the whole process, so no caller code after a fail call runs.
	 */
	private void fail(String message) {
		Assert.nonnullempty(message);
		System.err.println("[viewer] cannot load model: " + message);
		System.exit(-1);
	}
	
	/**
	 * Records a display list holding the material colour, an extra 90-degree turn about Y for
	 * indices 2 and 3, a uniform scale and then the model geometry, and returns the list id.
	 * Because drawModel sets _isInitialized, a second call ends the process.
	 */
	public int load() {
		if(_isInitialized)
			fail("already loaded");
		
		int displayListID = _gl.glGenLists(1);
		
		_gl.glNewList(
				displayListID,
				GL2.GL_COMPILE
		);
		
		float[] color = null;
		float   scale = 1e-1f;
		
		// Each _modelIndex value picks a colour and scale; any value other than 0 to 5 fails.
		if(_modelIndex == 0) {
			color = new float[] { 0.0f, 0.0f, 0.5f, 1f };
			scale = 1e-3f;
		}
		else if(_modelIndex == 1) {
			color = new float[] { 0.5f, 0.0f, 0.0f, 1f };
			scale = 1e-3f;
		}
		else if(_modelIndex == 2) {
			color = new float[] { 0.8f, 0.8f, 0.0f, 1f };
			scale = 1e-2f;
			_gl.glRotatef(90f, 0f, 1f, 0f);
		}
		else if(_modelIndex == 3) {
			color = new float[] { 0.8f, 0.8f, 0.0f, 0.25f };
			scale = 1e-2f;
			_gl.glRotatef(90f, 0f, 1f, 0f);
		}
		else if(_modelIndex == 4) {
			color = new float[] { 0.0f, 0.0f, 0.5f, 1f };
			scale = 5e-4f;
		}
		else if(_modelIndex == 5) {
			color = new float[] { 0.5f, 0.0f, 0.0f, 1f };
			scale = 5e-4f;
		}		
		else {
			Assert.fail("" + _modelIndex);
		}
		
		_gl.glMaterialfv(
				GL2.GL_FRONT,
				GL2.GL_AMBIENT_AND_DIFFUSE,
				color,
				0
		);
		
		// The scale is recorded after any rotation, and both apply to the geometry drawn after
		// them in the list.
		_gl.glScalef(scale, scale, scale);
		
		drawModel();
		
		_gl.glEndList();
		
		return(displayListID);
	}
	
	/**
	 * Trims each line and skips blank and # lines. v, vt and vn lines become coordinate rows, f
	 * lines become faces, and any other prefix, such as a material or group line, is ignored. Any
	 * exception, including a malformed number, ends the process through fail.
	 */
	private void loadModel(String filespec) {
		Assert.nonnullempty(filespec);
		
		String inline = null;
		
		try {
			InputStream instream 
				= getClass().getClassLoader().getResourceAsStream(filespec);
			
			// fail exits, so a null stream never reaches the reader.
			if(instream == null)
				fail("cannot find model file");
			
			BufferedReader infile = new BufferedReader(new InputStreamReader(instream));
			
			while( (inline = infile.readLine()) != null) {
				inline = inline.trim();
				if(inline.isEmpty())
					continue;
				if(inline.startsWith("#"))
					continue;
				
				// The trailing space keeps vt and vn lines out of the v case.
				if(inline.startsWith("v ")) {
					_dataV.add(processData(inline));
				}
				else if(inline.startsWith("vt ")) {
					_dataT.add(processData(inline));
				}				
				else if(inline.startsWith("vn ")) {
					_dataN.add(processData(inline));
				}
				else if(inline.startsWith("f ")) {
					processDataF(inline);
				}			
			}
			
			infile.close();
		}
		catch(Exception exception) {
			fail(exception.toString());
		}
	}
	
	private void log(String message) {
		Assert.nonnullempty(message);
		System.out.println("[viewer] " + message);
	}
	
	/**
	 * Splits on whitespace and drops the leading keyword, so "v 1.0 -2 3.5" gives {1.0, -2.0,
	 * 3.5}.
	 */
	private float[] processData(String data) {
		Assert.nonnull(data);
		String[] fields = data.split("\\s+");
		return(processDataFloat(fields));
	}
	
	/**
	 * Counts the face, then rewrites the position//normal form so the index parser always sees the
	 * normal in the third slot: "f 1//4 2//5 3//6" becomes "1/0/4", "2/0/5", "3/0/6".
	 */
	private void processDataF(String data) {
		Assert.nonnull(data);
		
		_polygonCount++;
		
		String[] fields = data.split("\\s+");
		
		// a missing texture index is stored as 0
		if(data.contains("//")) {
			for(int iField=1; iField<fields.length; iField++) {
				fields[iField]
						= fields[iField].replaceAll("//", "/0/");
			}
		}
		
		processDataFInt(fields);
	}
	
	/**
	 * Fills three parallel arrays with one slot per vertex after the keyword; a slot the field
	 * omits stays 0, so "f 1 2 3" has all-zero texture and normal arrays and "f 1/7 2/8 3/9" has
	 * zero normals.
	 */
	private void processDataFInt(String[] data) {
		Assert.nonnull(data);
		
		int[] dataV = new int[data.length-1];
		int[] dataT = new int[data.length-1];
		int[] dataN = new int[data.length-1];
		
		for(int iFields=1; iFields<data.length; iFields++) {
			String field = data[iFields];
			
			String[] subfields = field.split("/");
			
			dataV[iFields-1] = Integer.valueOf(subfields[0]);
			
			if(subfields.length > 1)
				dataT[iFields-1] = Integer.valueOf(subfields[1]);
			else
				dataT[iFields-1] = 0;
			
			if(subfields.length > 2)
				dataN[iFields-1] = Integer.valueOf(subfields[2]);
			else
				dataN[iFields-1] = 0;
		}
			
		_faceV.add(dataV);			
		_faceT.add(dataT);
		_faceN.add(dataN);
	}
	
	/**
	 * Parses every token after the first as a float, so the row length follows the token count and
	 * is not fixed at three.
	 */
	private float[] processDataFloat(String[] data) {
		Assert.nonnull(data);
		
		float[] fields = new float[data.length-1];
		
		for(int iFields=0; iFields<fields.length; iFields++)
			fields[iFields] = Float.parseFloat(data[iFields+1]);
		
		return(fields);
	}
	
	/**
	 * Only the first face is read, so every later face is drawn as if it had the same vertex
	 * count; a first face with fewer than three vertices also lands in the GL_POLYGON case.
	 */
	private void setFaceType() {
		int[] face = _faceV.get(0);
		
		// Faces with more than 4 vertices get GL_POLYGON, drawn one face at a time.
		if(face.length == 3) {
			_faceFormat     = GL2.GL_TRIANGLES;
			_faceMultiplier = 3;
		} else if(face.length == 4) {
			_faceFormat     = GL2.GL_QUADS;
			_faceMultiplier = 4;
		} else {
			_faceFormat     = GL2.GL_POLYGON;
			_faceMultiplier = face.length;
		}
	}
}
