package melvovio.task5;

import melvovio.support.Assert;

/**
 * Specifies whether tracking in the horizontal plane and/or horizontal + vertical directions is on/off in the view.
 */
public enum E_TrackMode {
	/**
	 * Breadcrumb tracking is off.
	 */
	OFF,
	
	/**
	 * Breadcrumbs are tracked only horizontally (i.e., on the ground plane).
	 */
	HORIZONTAL,
	
	/**
	 * Breadcrumbs are tracked in 3D including vertical dimension.
	 */
	HORIZONTAL_VERTICAL;
	
	/**
	 * Cycles from the given mode, not from this constant: OFF, HORIZONTAL, HORIZONTAL_VERTICAL,
	 * then back to OFF.
	 */
	public E_TrackMode advance(E_TrackMode mode) {
		Assert.nonnull(mode);
		
		int indexNext = mode.ordinal() + 1;
		if ( indexNext == values().length ) {
			indexNext = 0;
		}

		return values()[indexNext];
	}
}
