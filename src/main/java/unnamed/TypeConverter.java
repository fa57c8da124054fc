/*
 * Converts values to a target type and reports which classes it supports.
 */
package unnamed;

import java.lang.reflect.Type;

public interface TypeConverter {

	Object convert(Object value, Type targetType);

	boolean supports(Class<?> type);
}
