package unnamed;

import org.hamcrest.Description;

/**
 * 可以向 {@link Description} 描述自身的对象。
 */
public interface Describable {
    void describeTo(Description description);
}
