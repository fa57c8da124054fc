package unnamed;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.api.RefreshKernel} (the kernel that
 * hands out its RefreshLayout) under the name CoordinatorScrollHelper uses.
 */
public interface RefreshLayoutProvider extends com.scwang.smart.refresh.layout.api.RefreshKernel {
}
