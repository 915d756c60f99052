package melvovio.task5;

import melvovio.datatype.Color;
import melvovio.datatype.Point3D;
import melvovio.datatype.Rotation3D;
import melvovio.support.Assert;

/**
 * Class storing static information about an agent needed to render it on the screen.
 */
public class AgentDescriptor {
	
	//
	// Enumerations.
	//

	/**
	 * Degree of freedom axes.
	 */
	public enum E_DOFAxis {
		/**
		 * Rotation about the yaw axis.
		 */
		YAW,
		
		/**
		 * Rotation about the pitch axis.
		 */
		PITCH,
		
		/**
		 * Rotation about the roll axis.
		 */
		ROLL
	}

	/**
	 * Degree of freedom axes ordering.
	 */
	public enum E_DOFOrder {
		/**
		 * Order in which Agent applies the three rotations. All six permutations of the axes are
		 * listed.
		 */
		YAW_PITCH_ROLL(E_DOFAxis.YAW, E_DOFAxis.PITCH, E_DOFAxis.ROLL),
		YAW_ROLL_PITCH(E_DOFAxis.YAW, E_DOFAxis.ROLL, E_DOFAxis.PITCH),
		PITCH_ROLL_YAW(E_DOFAxis.PITCH, E_DOFAxis.ROLL, E_DOFAxis.YAW),
		PITCH_YAW_ROLL(E_DOFAxis.PITCH, E_DOFAxis.YAW, E_DOFAxis.ROLL),
		ROLL_PITCH_YAW(E_DOFAxis.ROLL, E_DOFAxis.PITCH, E_DOFAxis.YAW),
		ROLL_YAW_PITCH(E_DOFAxis.ROLL, E_DOFAxis.YAW, E_DOFAxis.PITCH);
		
		private final E_DOFAxis[] _order;
		
		private E_DOFOrder(E_DOFAxis operation1, E_DOFAxis operation2, E_DOFAxis operation3) {
			Assert.nonnull(operation1, operation2, operation3);
			// Each axis must appear exactly once in an ordering.
			Assert.isTrue(operation1 != operation2, operation2 != operation3, operation1 != operation3);
			
			_order = new E_DOFAxis[]{ operation1, operation2, operation3 };
		}
		
		public E_DOFAxis[] getOrder() {
			// The returned array is the constant's own array. Callers must not modify it, since
			// every descriptor using this ordering shares it.
			return _order;
		}
	}
	
	//
	// Properties.
	//
	
	private final String _modelName; // name of model representing this agent (if applicable)
	private final Point3D _offsetPosition; // offset position of agent
	private final Rotation3D _offsetAttitude;
	private final double _scale;
	private final Color _color;
	private final E_DOFOrder _dofOrder; // degree of freedom axes ordering

	//
	// Constructors.
	//
	
	public AgentDescriptor(String modelName, double offsetX, double offsetY, double offsetZ, double offsetYaw, double offsetPitch, double offsetRoll, double scale, Color color) {
		// Defaults to yaw, then pitch, then roll.
		this(modelName, offsetX, offsetY, offsetZ, offsetYaw, offsetPitch, offsetRoll, scale, color, E_DOFOrder.YAW_PITCH_ROLL);
	}

	public AgentDescriptor(String modelName, double offsetX, double offsetY, double offsetZ, double offsetYaw, double offsetPitch, double offsetRoll, double scale, Color color, E_DOFOrder dofOrder) {
		// Scale must be positive. The model name is not checked and may be null.
		Assert.positive(scale);
		Assert.nonnull(color, dofOrder);
		
		// store descriptor properties
		_modelName = modelName;
		_offsetPosition = new Point3D(offsetX, offsetY, offsetZ);
		_offsetPosition.lock();
		_offsetAttitude = new Rotation3D(offsetYaw, offsetPitch, offsetRoll);
		_offsetAttitude.lock();
		_scale = scale;
		_color = color;
		_dofOrder = dofOrder;
	}
	
	//
	// Query operations.
	//
	
	public Color getColor() {
		return _color;
	}
	
	/**
	 * Returns the Degree of Freedom axes order to use.
	 * 
	 * @return Degree of Freedom axes order
	 */
	public E_DOFOrder getDOFOrder() {
		return _dofOrder;
	}

	/**
	 * Returns the base filename of the .obj model file needed to render the agent in 3D.
	 * 
	 * @return base filename of model
	 */
	public String getModelName() {
		return _modelName;
	}
	
	/**
	 * Returns the offset attitude of this agent which essentially shifts its pitch, roll, and yaw.
	 * 
	 * @return offset attitude
	 */
	public Rotation3D getOffsetAttitude() {
		return _offsetAttitude;
	}
	
	/**
	 * Returns the offset position of this agent relative to the reported position.
	 * 
	 * @return offset position of agent
	 */
	public Point3D getOffsetPosition() {
		// Returns the stored instance itself, not a copy.
		return _offsetPosition;
	}

	public double getScale() {
		return _scale;
	}
}
