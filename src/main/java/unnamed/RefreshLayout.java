package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.api.RefreshLayout} under the name the
 * code uses. The unnamed refresh listeners get the served layout through {@link #of}: a view of it
 * as this type (and as {@link g5}) that passes every call on to it.
 */
public interface RefreshLayout extends com.scwang.smart.refresh.layout.api.RefreshLayout {

    static g5 of(final com.scwang.smart.refresh.layout.api.RefreshLayout layout) {
        if (layout instanceof g5) {
            return (g5) layout;
        }
        return (g5) Proxy.newProxyInstance(g5.class.getClassLoader(), new Class<?>[]{g5.class}, new InvocationHandler() {
            @Override
            public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                try {
                    return method.invoke(layout, args);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
            }
        });
    }
}
