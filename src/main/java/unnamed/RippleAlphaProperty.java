/*
 * An animation Property for a MaterialRippleLayout's ripple alpha. get and set act on the object
 * passed in, not on the stored layout.
 */
package unnamed;

import android.util.Property;

import com.balysv.materialripple.MaterialRippleLayout;

public final class RippleAlphaProperty extends Property
{
	final MaterialRippleLayout layout;
	
	public RippleAlphaProperty(MaterialRippleLayout layout, Class type, String name)
	{
		super(type, name);
		this.layout = layout;
	}

	@Override public final Object get(Object object) {
		return ((MaterialRippleLayout)object).getRippleAlpha();
	}
	
	/**
	 * Animated values must be Integer, or the cast throws ClassCastException.
	 */
	@Override public final void set(Object object, Object value)
	{
		((MaterialRippleLayout)object).setRippleAlpha((Integer)value);
	}
}
