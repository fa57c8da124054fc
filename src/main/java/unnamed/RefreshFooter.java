package unnamed;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.api.RefreshFooter} under the name the code uses.
 */
public interface RefreshFooter extends com.scwang.smart.refresh.layout.api.RefreshFooter {
}
