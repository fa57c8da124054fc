package unnamed;

import androidx.annotation.NonNull;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.listener.OnLoadMoreListener} under the
 * name the code uses, whose onLoadMore takes the unnamed {@link RefreshLayout}.
 */
public interface OnLoadMoreListener extends com.scwang.smart.refresh.layout.listener.OnLoadMoreListener {
    void onLoadMore(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore(RefreshLayout.of(refreshLayout));
    }
}
