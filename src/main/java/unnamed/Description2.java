package unnamed;

/**
 * Hamcrest's {@link org.hamcrest.Description} under the name Describable uses.
 */
public interface Description2 extends org.hamcrest.Description {
}
