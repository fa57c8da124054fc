package unnamed;

import androidx.annotation.NonNull;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.listener.OnRefreshListener} under the
 * name the code uses, whose onRefresh takes the unnamed {@link RefreshLayout}.
 */
public interface OnRefreshListener extends com.scwang.smart.refresh.layout.listener.OnRefreshListener {
    void onRefresh(@NonNull RefreshLayout refreshLayout);

    @Override
    default void onRefresh(@NonNull com.scwang.smart.refresh.layout.api.RefreshLayout refreshLayout) {
        onRefresh(RefreshLayout.of(refreshLayout));
    }
}
