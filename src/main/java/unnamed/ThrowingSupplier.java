package unnamed;

/**
 * 声明了可抛出任意异常的 get 方法
 */
@FunctionalInterface
public interface ThrowingSupplier<T> {

	/**
	 * Callers must handle Throwable, which covers Errors as well as checked exceptions.
	 */
	T get() throws Throwable;

}
