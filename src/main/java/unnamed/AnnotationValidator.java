package unnamed;

import java.util.Collections;
import java.util.List;

/**
 * 校验带注解的类、字段和方法；默认不产生任何错误。
 */
public abstract class AnnotationValidator {
    /**
     * Every default returns this one immutable empty list, so callers must not add to it.
     */
    private static final List<Exception> EMPTY_ERRORS = Collections.emptyList();

    /**
     * 验证使用特定注释类型注释的字段。
     *
     * @param field
     *            要验证的字段。
     * @return 验证的异常列表。
     */
    public List<Exception> validateAnnotatedField(org.junit.runners.model.FrameworkField field) {
        // Subclasses override only the checks they need; an empty list means no errors.
        return EMPTY_ERRORS;
    }

    /**
     * 验证使用特定注释类型注释的方法。
     *
     * @param method
     *            要验证的方法。
     * @return 验证的异常列表。
     */
    public List<Exception> validateAnnotatedMethod(org.junit.runners.model.FrameworkMethod method) {
        return EMPTY_ERRORS;
    }

    /**
     * 验证使用特定注释类型注释的类。
     *
     * @param testClass
     *            要验证的类。
     * @return 验证的异常列表。
     */
    public List<Exception> validateAnnotatedClass(org.junit.runners.model.TestClass testClass) {
        return EMPTY_ERRORS;
    }
}
