package unnamed;

import android.util.Property;

import com.balysv.materialripple.MaterialRippleLayout;

/**
 * Animator property; it acts on the object passed in, not the stored layout.
 */
public final class RippleRadiusProperty extends Property
{
	final MaterialRippleLayout layout;
	
	public RippleRadiusProperty(MaterialRippleLayout layout, Class paramClass, String paramString)
	{
		super(paramClass, paramString);
		this.layout = layout;
	}

	@Override public final Object get(Object paramObject) {
		return MaterialRippleLayout.i((MaterialRippleLayout)paramObject);
	}
	
	/**
	 * The value must be a non-null Float, or unboxing throws.
	 */
	@Override public final void set(Object paramObject1, Object paramObject2)
	{
		((MaterialRippleLayout)paramObject1).setRadius((Float)paramObject2);
	}
}
