package unnamed;

/**
 * 可以向 {@link Description2} 描述自身的对象。
 */
public interface Describable {
    void describeTo(Description2 description);
}
