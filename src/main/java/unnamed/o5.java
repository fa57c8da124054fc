package unnamed;

import androidx.annotation.NonNull;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener}
 * under its short name, whose calls take the layout as {@link g5}.
 */
public interface o5 extends com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
    void onRefresh(@NonNull g5 refreshLayout);

    void onLoadMore(@NonNull g5 refreshLayout);

    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh(RefreshLayout.of(refreshLayout));
    }

    @Override
    default void onLoadMore(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onLoadMore(RefreshLayout.of(refreshLayout));
    }
}
