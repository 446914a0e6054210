package unnamed;

import android.util.Property;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Animator property; it acts on the object passed in, not the stored layout.
 */
public final class RippleAlphaProperty extends Property
{
	final MaterialRippleLayout layout;
	
	public RippleAlphaProperty(MaterialRippleLayout layout, Class paramClass, String paramString)
	{
		super(paramClass, paramString);
		this.layout = layout;
	}

	@Override public final Object get(Object paramObject) {
		return ((MaterialRippleLayout)paramObject).getRippleAlpha();
	}
	
	/**
	 * The value must be a non-null Integer, or unboxing throws.
	 */
	@Override public final void set(Object paramObject1, Object paramObject2)
	{
		((MaterialRippleLayout)paramObject1).setRippleAlpha((Integer)paramObject2);
	}
}
