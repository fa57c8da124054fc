package unnamed;

/**
 * The app's {@link com.brisavan.util.StringUtils} under the name ConfigFileLocator uses.
 */
public class StringUtils extends com.brisavan.util.StringUtils {
}
