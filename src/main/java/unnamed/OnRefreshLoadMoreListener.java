package unnamed;

/**
 * SmartRefreshLayout's {@link com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener}
 * under the name the code uses, taking the unnamed {@link RefreshLayout}.
 */
public interface OnRefreshLoadMoreListener extends OnRefreshListener, OnLoadMoreListener,
        com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener {
}
